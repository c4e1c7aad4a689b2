-- Schema of the fault-management service fm-s (PostgreSQL).
-- Loading it drops and recreates every object, so it also resets a database to its seed rows.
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

-- Counters of the system: last sync number and last serial number. Exactly one row.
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
