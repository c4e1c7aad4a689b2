-- Schema of the fault-management service fm-s (PostgreSQL).
-- Loading it drops and recreates every object, so it also resets a database to its seed rows.
-- At the end: SP_HW_FM_ALARMREPORT, the store step of the alarm pipeline.
-- Prefixes: i_ integer, sv_/vb_ varchar, dt_ timestamp holding UTC wall-clock time.

DROP SCHEMA IF EXISTS pms CASCADE;
DROP TABLE IF EXISTS tbl_fm_alarm_config, tbl_fm_param_attribute, tbl_fm_enum_define, tbl_fm_alarm_msg,
    tbl_fm_alarm_active, tbl_fm_alarm_log, tbl_fm_alarm_info, tbl_fm_alarm_error, tbl_fm_sys_config,
    tbl_snmp_alarm_nms, tbl_alarm_report_filter, tbl_alarm_field_oid, tbl_alarm_field,
    tbl_email_conf_info, tbl_email_server_conf_info, tbl_sms_conf_info, tbl_number_info CASCADE;

-- Alarm definitions: names (current and default, English and Chinese), level, flags.
-- i_reserved1: not sent to the NMS, i_reserved9: e-mail, i_reserved10: SMS.
CREATE TABLE tbl_fm_alarm_config (
    i_alarm_id           integer PRIMARY KEY,
    sv_alarm_name_en     varchar NOT NULL DEFAULT '',
    sv_alarm_name_zh     varchar NOT NULL DEFAULT '',
    sv_alarm_name_def_en varchar NOT NULL DEFAULT '',
    sv_alarm_name_def_zh varchar NOT NULL DEFAULT '',
    i_alarm_level        integer NOT NULL DEFAULT 0,
    i_alarm_level_def    integer NOT NULL DEFAULT 0,
    i_modify_flag        integer NOT NULL DEFAULT 0,
    i_event_type         integer NOT NULL DEFAULT 0,
    i_mask_flag          integer NOT NULL DEFAULT 0,
    i_verify_flag        integer NOT NULL DEFAULT 0,
    i_autoclear          integer NOT NULL DEFAULT 0,
    i_param_count        integer NOT NULL DEFAULT 0,
    i_param_key_count    integer NOT NULL DEFAULT 0,
    i_param_length       integer NOT NULL DEFAULT 0,
    i_reserved1 integer NOT NULL DEFAULT 0, i_reserved2 integer NOT NULL DEFAULT 0,
    i_reserved3 integer NOT NULL DEFAULT 0, i_reserved4 integer NOT NULL DEFAULT 0,
    i_reserved5 integer NOT NULL DEFAULT 0, i_reserved6 integer NOT NULL DEFAULT 0,
    i_reserved7 integer NOT NULL DEFAULT 0, i_reserved8 integer NOT NULL DEFAULT 0,
    i_reserved9 integer NOT NULL DEFAULT 0, i_reserved10 integer NOT NULL DEFAULT 0,
    i_reserved11 integer NOT NULL DEFAULT 0, i_reserved12 integer NOT NULL DEFAULT 0,
    sv_reserved13 varchar, sv_reserved14 varchar, sv_reserved15 varchar
);

-- Parameters of each alarm: i_param_class 0 = key parameter, i_param_type 0 = text, 1 = enum.
CREATE TABLE tbl_fm_param_attribute (
    i_alarm_id               integer NOT NULL,
    sv_param_name            varchar NOT NULL,
    sv_display_param_name_en varchar NOT NULL DEFAULT '',
    sv_display_param_name_zh varchar NOT NULL DEFAULT '',
    i_param_index            integer NOT NULL DEFAULT 0,
    i_param_class            integer NOT NULL DEFAULT 0,
    i_param_type             integer NOT NULL DEFAULT 0,
    i_enum_type_id           integer,
    PRIMARY KEY (i_alarm_id, sv_param_name)
);

-- Texts of enum parameter values.
CREATE TABLE tbl_fm_enum_define (
    i_type_id          integer NOT NULL,
    i_enum_value       integer NOT NULL,
    sv_string_value_en varchar NOT NULL DEFAULT '',
    sv_string_value_zh varchar NOT NULL DEFAULT '',
    PRIMARY KEY (i_type_id, i_enum_value)
);

-- Parsed alarms written by the store thread, consumed by SP_HW_FM_ALARMREPORT in i_msg_id order.
CREATE TABLE tbl_fm_alarm_msg (
    i_msg_id              serial PRIMARY KEY,
    i_app_id              integer,
    i_alarm_id            integer,
    sv_alarm_name         varchar,
    i_alarm_type          integer,
    i_alarm_level         integer,
    i_cleared_type        integer,
    dt_gen_time           timestamp,
    i_module_no           integer,
    sv_param_data_display varchar,
    i_gene_pid            integer,
    sv_param_key          varchar,
    i_repeat_times        integer,
    i_index               integer
);

-- Active (uncleared) faults. i_sync_no is the sync number of the fault's log row.
CREATE TABLE tbl_fm_alarm_active (
    i_serial_no           integer PRIMARY KEY,
    i_global_sn           integer,
    i_sync_no             integer,
    i_app_id              integer,
    i_alarm_id            integer,
    sv_alarm_name         varchar,
    i_alarm_type          integer,
    i_alarm_level         integer,
    i_cleared_type        integer,
    dt_gen_time           timestamp,
    dt_clear_time         timestamp,
    i_repeat_times        integer,
    i_module_no           integer,
    sv_param_key          varchar,
    sv_param_data_display varchar,
    sv_param_buffer       varchar,
    i_param_buffer_len    integer,
    i_gene_pid            integer,
    sv_affirm_user        varchar,
    dt_affirm_time        timestamp,
    i_event_type          integer,
    i_autoclear           integer
);

-- Alarm log: a type-0 row per fault and a type-1 row per clearance, each with its own sync number.
CREATE TABLE tbl_fm_alarm_log (
    i_serial_no           integer NOT NULL,
    i_global_sn           integer,
    i_sync_no             integer NOT NULL,
    i_app_id              integer,
    i_alarm_id            integer,
    sv_alarm_name         varchar,
    i_alarm_type          integer,
    i_alarm_level         integer,
    i_cleared_type        integer,
    dt_gen_time           timestamp,
    dt_clear_time         timestamp,
    i_repeat_times        integer,
    i_module_no           integer,
    sv_param_key          varchar,
    sv_param_data_display varchar,
    i_gene_pid            integer,
    sv_affirm_user        varchar,
    dt_affirm_time        timestamp,
    i_event_type          integer,
    i_autoclear           integer
);
CREATE INDEX idx_fm_alarm_log_serial ON tbl_fm_alarm_log (i_serial_no);
CREATE INDEX idx_fm_alarm_log_sync ON tbl_fm_alarm_log (i_sync_no);
CREATE INDEX idx_fm_alarm_log_gen ON tbl_fm_alarm_log (dt_gen_time);

-- The alarms stored by the last run of SP_HW_FM_ALARMREPORT, to forward and report.
CREATE TABLE tbl_fm_alarm_info (
    i_serial_no           integer,
    i_sync_no             integer,
    i_app_id              integer,
    i_alarm_id            integer,
    sv_alarm_name         varchar,
    i_alarm_type          integer,
    i_alarm_level         integer,
    i_cleared_type        integer,
    dt_gen_time           timestamp,
    i_module_no           integer,
    sv_param_key          varchar,
    sv_param_data_display varchar,
    i_index               integer,
    i_event_type          integer,
    i_autoclear           integer
);

-- The alarms the last run of SP_HW_FM_ALARMREPORT refused, with the reason in i_error.
CREATE TABLE tbl_fm_alarm_error (
    i_app_id              integer,
    i_alarm_id            integer,
    i_alarm_type          integer,
    i_alarm_level         integer,
    i_cleared_type        integer,
    dt_gen_time           timestamp,
    i_module_no           integer,
    i_gene_pid            integer,
    sv_param_data_display varchar,
    i_error               integer,
    i_index               integer
);

-- Counters of the system: last sync number and count of serial numbers. Exactly one row.
CREATE TABLE tbl_fm_sys_config (
    i_sync_no   integer NOT NULL DEFAULT 0,
    i_serial_no integer NOT NULL DEFAULT 0
);
INSERT INTO tbl_fm_sys_config (i_sync_no, i_serial_no) VALUES (0, 0);

-- NMS peers of the SNMP northbound interface; secrets are stored AES-encrypted.
CREATE TABLE tbl_snmp_alarm_nms (
    i_nms_index          serial PRIMARY KEY,
    sv_nms_name          varchar NOT NULL UNIQUE,
    ip                   varchar,
    i_port1              integer,
    i_port2              integer,
    local_ip             varchar,
    local_port1          integer,
    local_port2          integer,
    i_snmp_version       integer,
    i_security_level     integer,
    i_auth_protocol      integer,
    i_priv_protocol      integer,
    sv_read              varchar,
    sv_write             varchar,
    sv_v3_user           varchar,
    sv_auth_password     varchar,
    sv_priv_password     varchar,
    i_alarm_filter_index integer,
    i_alarm_param_index  integer,
    i_heart_beat_period  integer,
    i_alarm_trans_mode   integer,
    i_serialno_type      integer,
    i_reserved5 integer, i_reserved6 integer, i_reserved7 integer, i_reserved8 integer, i_reserved9 integer,
    sv_reserved11        varchar
);

-- Which alarms are not sent to the NMS: a non-zero b_ flag blocks that severity or category;
-- a '1' at position 0 of vb_ne_appl_filter blocks System alarms, at position n the n-th sub type.
CREATE TABLE tbl_alarm_report_filter (
    i_index           serial PRIMARY KEY,
    sv_config_name    varchar,
    b_critical        integer NOT NULL DEFAULT 0,
    b_major           integer NOT NULL DEFAULT 0,
    b_minor           integer NOT NULL DEFAULT 0,
    b_warning         integer NOT NULL DEFAULT 0,
    b_event           integer NOT NULL DEFAULT 0,
    b_fault           integer NOT NULL DEFAULT 0,
    b_recover         integer NOT NULL DEFAULT 0,
    b_acknowledge     integer NOT NULL DEFAULT 0,
    b_unacknowledge   integer NOT NULL DEFAULT 0,
    b_change          integer NOT NULL DEFAULT 0,
    vb_ne_appl_filter varchar NOT NULL DEFAULT ''
);
INSERT INTO tbl_alarm_report_filter (sv_config_name, vb_ne_appl_filter) VALUES ('default', '0000000000');

-- Fields of the alarm trap and their OIDs; flag 0 = sent.
CREATE TABLE tbl_alarm_field_oid (
    sv_alarm_field_name varchar PRIMARY KEY,
    sv_alarm_field_oid  varchar NOT NULL,
    sv_alarm_field_flag integer NOT NULL DEFAULT 0
);
INSERT INTO tbl_alarm_field_oid (sv_alarm_field_name, sv_alarm_field_oid) VALUES
    ('serialNo', '1.3.6.1.4.1.2011.2.255.2.4.3.3.1'),
    ('severity', '1.3.6.1.4.1.2011.2.255.2.4.3.3.2'),
    ('count', '1.3.6.1.4.1.2011.2.255.2.4.3.3.3'),
    ('alarmSubType', '1.3.6.1.4.1.2011.2.255.2.4.3.3.4'),
    ('object', '1.3.6.1.4.1.2011.2.255.2.4.3.3.5'),
    ('alarmType', '1.3.6.1.4.1.2011.2.255.2.4.3.3.6'),
    ('alarmID', '1.3.6.1.4.1.2011.2.255.2.4.3.3.7'),
    ('alarmName', '1.3.6.1.4.1.2011.2.255.2.4.3.3.8'),
    ('totalUsers', '1.3.6.1.4.1.2011.2.255.2.4.3.3.9'),
    ('effectUsers', '1.3.6.1.4.1.2011.2.255.2.4.3.3.10'),
    ('firstOccurence', '1.3.6.1.4.1.2011.2.255.2.4.3.3.11'),
    ('lastUpdated', '1.3.6.1.4.1.2011.2.255.2.4.3.3.12'),
    ('locationInformation', '1.3.6.1.4.1.2011.2.255.2.4.3.3.13'),
    ('clearedTime', '1.3.6.1.4.1.2011.2.255.2.4.3.3.14'),
    ('clearedType', '1.3.6.1.4.1.2011.2.255.2.4.3.3.15'),
    ('confirmedTime', '1.3.6.1.4.1.2011.2.255.2.4.3.3.16'),
    ('userIdentity', '1.3.6.1.4.1.2011.2.255.2.4.3.3.17'),
    ('category', '1.3.6.1.4.1.2011.2.255.2.4.3.3.18'),
    ('demarcationInfo', '1.3.6.1.4.1.2011.2.255.2.4.3.3.19'),
    ('handlingSuggestion', '1.3.6.1.4.1.2011.2.255.2.4.3.3.20');

-- Alarm fields configured per probe (by serial number).
CREATE TABLE tbl_alarm_field (
    i_index serial PRIMARY KEY,
    sv_config_name varchar, serialno varchar, severity varchar, count varchar, applicationname varchar,
    alarmtype varchar, alarmid varchar, alarmname varchar, totalusers varchar, effectusers varchar,
    firstoccurence varchar, lastupdated varchar, locationinformation varchar, clearedtime varchar,
    clearedtype varchar, confirmedtime varchar, useridentity varchar, category varchar
);

-- E-mail sender accounts; password is AES text made by PasswordUtil.
CREATE TABLE tbl_email_conf_info (
    recid     serial PRIMARY KEY,
    name      varchar NOT NULL DEFAULT '',
    account   varchar NOT NULL DEFAULT '',
    password  varchar NOT NULL DEFAULT '',
    emailaddr varchar NOT NULL DEFAULT '',
    smtpaddr  varchar NOT NULL DEFAULT '',
    opid      varchar NOT NULL DEFAULT ''
);

-- E-mail service providers.
CREATE TABLE tbl_email_server_conf_info (
    recid       serial PRIMARY KEY,
    emailsp     varchar NOT NULL DEFAULT '',
    prot        varchar NOT NULL DEFAULT '',
    serviceaddr varchar NOT NULL DEFAULT '',
    opid        varchar NOT NULL DEFAULT ''
);

-- SMS gateways; client_pwd is AES text made by PasswordUtil.
CREATE TABLE tbl_sms_conf_info (
    recid          serial PRIMARY KEY,
    smsgw_url      varchar NOT NULL DEFAULT '',
    client_name    varchar NOT NULL DEFAULT '',
    client_pwd     varchar NOT NULL DEFAULT '',
    client_channel varchar NOT NULL DEFAULT '',
    opid           varchar NOT NULL DEFAULT ''
);

-- Contacts told of an alarm id of a task (the alarm's OBJECT parameter).
CREATE TABLE tbl_number_info (
    recid     serial PRIMARY KEY,
    task      varchar NOT NULL DEFAULT '',
    alarmid   varchar NOT NULL DEFAULT '',
    phonenum  varchar NOT NULL DEFAULT '',
    emailaddr varchar NOT NULL DEFAULT '',
    opid      varchar NOT NULL DEFAULT ''
);

-- DMC servers of the OTA client.
CREATE SCHEMA pms;
CREATE TABLE pms.tbl_dmc_conf_info (
    id              serial PRIMARY KEY,
    dmc_url         varchar NOT NULL,
    client_name     varchar,
    client_pwd      varchar,
    servicetype     integer NOT NULL DEFAULT 0,
    serviceidentity varchar NOT NULL DEFAULT 'APNErrorCorrection'
);

-- The store step of the alarm pipeline, called by the store thread after it has inserted a batch
-- into tbl_fm_alarm_msg. It consumes up to i_max_count messages in arrival order:
--  * a fault (type 0) whose app, alarm id and key parameters match an active alarm is a repeat:
--    the repeat times of the active row and of its log row count up;
--  * any other fault gets the next serial number and sync number and becomes an active row and
--    a type-0 log row; a serial number carries the app id in its low 7 bits (serial % 128 = app
--    id, as the SNMP agent reads it back), above them the count of the alarm;
--  * a recovery (type 1) closes the matching active alarm as a manual clear does: the fault's log
--    row gets the clear time and cleared type, a type-1 log row with the next sync number is added
--    and the active row is deleted; with no matching active alarm it is refused with 430029.
-- tbl_fm_alarm_info is refilled with the alarms to forward and report, tbl_fm_alarm_error with the
-- refused ones. i_result is 0, or the error code of the last refused message.
CREATE OR REPLACE FUNCTION SP_HW_FM_ALARMREPORT(i_max_count IN integer, i_result OUT integer) AS $$
DECLARE
    msg    tbl_fm_alarm_msg%ROWTYPE;
    act    tbl_fm_alarm_active%ROWTYPE;
    v_event_type integer;
    v_autoclear  integer;
    v_serial     integer;
    v_sync       integer;
BEGIN
    i_result := 0;
    DELETE FROM tbl_fm_alarm_info;
    DELETE FROM tbl_fm_alarm_error;

    FOR msg IN SELECT * FROM tbl_fm_alarm_msg ORDER BY i_msg_id LIMIT i_max_count LOOP
        DELETE FROM tbl_fm_alarm_msg WHERE i_msg_id = msg.i_msg_id;

        SELECT i_event_type, i_autoclear INTO v_event_type, v_autoclear
            FROM tbl_fm_alarm_config WHERE i_alarm_id = msg.i_alarm_id;
        SELECT * INTO act FROM tbl_fm_alarm_active
            WHERE i_app_id = msg.i_app_id AND i_alarm_id = msg.i_alarm_id
              AND sv_param_key IS NOT DISTINCT FROM msg.sv_param_key
            ORDER BY i_serial_no LIMIT 1;

        IF msg.i_alarm_type = 0 AND FOUND THEN
            UPDATE tbl_fm_alarm_active SET i_repeat_times = i_repeat_times + 1
                WHERE i_serial_no = act.i_serial_no;
            UPDATE tbl_fm_alarm_log SET i_repeat_times = i_repeat_times + 1
                WHERE i_serial_no = act.i_serial_no AND i_sync_no = act.i_sync_no;
            INSERT INTO tbl_fm_alarm_info (i_serial_no, i_sync_no, i_app_id, i_alarm_id, sv_alarm_name,
                    i_alarm_type, i_alarm_level, i_cleared_type, dt_gen_time, i_module_no, sv_param_key,
                    sv_param_data_display, i_index, i_event_type, i_autoclear)
                VALUES (act.i_serial_no, act.i_sync_no, act.i_app_id, act.i_alarm_id, act.sv_alarm_name,
                    act.i_alarm_type, act.i_alarm_level, act.i_cleared_type, act.dt_gen_time, act.i_module_no,
                    act.sv_param_key, act.sv_param_data_display, msg.i_index, act.i_event_type, act.i_autoclear);

        ELSIF msg.i_alarm_type = 0 THEN
            UPDATE tbl_fm_sys_config SET
                    i_serial_no = CASE WHEN i_serial_no >= 16777215 THEN 1 ELSE i_serial_no + 1 END,
                    i_sync_no = CASE WHEN i_sync_no >= 2147483647 THEN 1 ELSE i_sync_no + 1 END
                RETURNING i_serial_no * 128 + (msg.i_app_id % 128 + 128) % 128, i_sync_no INTO v_serial, v_sync;
            INSERT INTO tbl_fm_alarm_active (i_serial_no, i_global_sn, i_sync_no, i_app_id, i_alarm_id,
                    sv_alarm_name, i_alarm_type, i_alarm_level, i_cleared_type, dt_gen_time, i_repeat_times,
                    i_module_no, sv_param_key, sv_param_data_display, i_gene_pid, i_event_type, i_autoclear)
                VALUES (v_serial, v_serial, v_sync, msg.i_app_id, msg.i_alarm_id, msg.sv_alarm_name, 0,
                    msg.i_alarm_level, msg.i_cleared_type, msg.dt_gen_time, COALESCE(msg.i_repeat_times, 0),
                    msg.i_module_no, msg.sv_param_key, msg.sv_param_data_display, msg.i_gene_pid,
                    COALESCE(v_event_type, 0), COALESCE(v_autoclear, 0));
            INSERT INTO tbl_fm_alarm_log (i_serial_no, i_global_sn, i_sync_no, i_app_id, i_alarm_id,
                    sv_alarm_name, i_alarm_type, i_alarm_level, i_cleared_type, dt_gen_time, i_repeat_times,
                    i_module_no, sv_param_key, sv_param_data_display, i_gene_pid, i_event_type, i_autoclear)
                SELECT i_serial_no, i_global_sn, i_sync_no, i_app_id, i_alarm_id, sv_alarm_name, i_alarm_type,
                    i_alarm_level, i_cleared_type, dt_gen_time, i_repeat_times, i_module_no, sv_param_key,
                    sv_param_data_display, i_gene_pid, i_event_type, i_autoclear
                FROM tbl_fm_alarm_active WHERE i_serial_no = v_serial;
            INSERT INTO tbl_fm_alarm_info (i_serial_no, i_sync_no, i_app_id, i_alarm_id, sv_alarm_name,
                    i_alarm_type, i_alarm_level, i_cleared_type, dt_gen_time, i_module_no, sv_param_key,
                    sv_param_data_display, i_index, i_event_type, i_autoclear)
                VALUES (v_serial, v_sync, msg.i_app_id, msg.i_alarm_id, msg.sv_alarm_name, 0, msg.i_alarm_level,
                    msg.i_cleared_type, msg.dt_gen_time, msg.i_module_no, msg.sv_param_key,
                    msg.sv_param_data_display, msg.i_index, COALESCE(v_event_type, 0), COALESCE(v_autoclear, 0));

        ELSIF FOUND THEN
            UPDATE tbl_fm_sys_config SET
                    i_sync_no = CASE WHEN i_sync_no >= 2147483647 THEN 1 ELSE i_sync_no + 1 END
                RETURNING i_sync_no INTO v_sync;
            UPDATE tbl_fm_alarm_log SET dt_clear_time = msg.dt_gen_time, i_cleared_type = msg.i_cleared_type
                WHERE i_serial_no = act.i_serial_no AND i_sync_no = act.i_sync_no;
            INSERT INTO tbl_fm_alarm_log (i_serial_no, i_global_sn, i_sync_no, i_app_id, i_alarm_id,
                    sv_alarm_name, i_alarm_type, i_alarm_level, i_cleared_type, dt_gen_time, dt_clear_time,
                    i_repeat_times, i_module_no, sv_param_key, sv_param_data_display, i_gene_pid, sv_affirm_user,
                    dt_affirm_time, i_event_type, i_autoclear)
                VALUES (act.i_serial_no, act.i_global_sn, v_sync, act.i_app_id, act.i_alarm_id, msg.sv_alarm_name,
                    msg.i_alarm_type, msg.i_alarm_level, msg.i_cleared_type, msg.dt_gen_time, msg.dt_gen_time,
                    act.i_repeat_times, msg.i_module_no, msg.sv_param_key, msg.sv_param_data_display,
                    msg.i_gene_pid, act.sv_affirm_user, act.dt_affirm_time, act.i_event_type, act.i_autoclear);
            DELETE FROM tbl_fm_alarm_active WHERE i_serial_no = act.i_serial_no;
            INSERT INTO tbl_fm_alarm_info (i_serial_no, i_sync_no, i_app_id, i_alarm_id, sv_alarm_name,
                    i_alarm_type, i_alarm_level, i_cleared_type, dt_gen_time, i_module_no, sv_param_key,
                    sv_param_data_display, i_index, i_event_type, i_autoclear)
                VALUES (act.i_serial_no, v_sync, act.i_app_id, act.i_alarm_id, msg.sv_alarm_name, msg.i_alarm_type,
                    msg.i_alarm_level, msg.i_cleared_type, msg.dt_gen_time, msg.i_module_no, msg.sv_param_key,
                    msg.sv_param_data_display, msg.i_index, act.i_event_type, act.i_autoclear);

        ELSE
            i_result := 430029;
            INSERT INTO tbl_fm_alarm_error (i_app_id, i_alarm_id, i_alarm_type, i_alarm_level, i_cleared_type,
                    dt_gen_time, i_module_no, i_gene_pid, sv_param_data_display, i_error, i_index)
                VALUES (msg.i_app_id, msg.i_alarm_id, msg.i_alarm_type, msg.i_alarm_level, msg.i_cleared_type,
                    msg.dt_gen_time, msg.i_module_no, msg.i_gene_pid, msg.sv_param_data_display, 430029,
                    msg.i_index);
        END IF;
    END LOOP;
END;
$$ LANGUAGE plpgsql;
