#!/usr/bin/env bash
# The project's own PostgreSQL cluster for fm-s, on 127.0.0.1 only.
#   fm/db.sh start   install PostgreSQL from Debian if missing, start the cluster and create the
#                        databases fm (the service) and fm_test (the tests) with the schema
#   fm/db.sh reset   reload the schema into fm (all data back to the seed rows)
#   fm/db.sh stop    stop the cluster
# Settings: FM_PG_PORT (55432), FM_PG_DATA (/var/tmp/fm-pgdata). The server refuses to run as
# root, so as root the cluster runs as the postgres user.
set -euo pipefail

PORT=${FM_PG_PORT:-55432}
DATA=${FM_PG_DATA:-/var/tmp/fm-pgdata}
SCHEMA="$(cd "$(dirname "$0")" && pwd)/src/main/resources/db/fm-schema.sql"

pg_bin() { ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1; }

if [ -z "$(pg_bin)" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
BIN=$(pg_bin)

as_pg() {
    if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

psql_fm() {
    "$BIN/psql" -h 127.0.0.1 -p "$PORT" -U "${PGUSER:-postgres}" -v ON_ERROR_STOP=1 -q "$@"
}

load_schema() {
    PGUSER=fm psql_fm -d "$1" -c "SET client_min_messages = warning" -f "$SCHEMA" >/dev/null
}

case "${1:-start}" in
start)
    if [ ! -f "$DATA/PG_VERSION" ]; then
        mkdir -p "$DATA"
        [ "$(id -u)" = 0 ] && chown postgres:postgres "$DATA"
        chmod 700 "$DATA"
        as_pg "$BIN/initdb" -D "$DATA" -U postgres --auth=trust -E UTF8 >/dev/null
    fi
    if ! as_pg "$BIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1; then
        as_pg "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w \
            -o "-c listen_addresses=127.0.0.1 -p $PORT -k $DATA -c timezone=UTC" start >/dev/null
    fi
    psql_fm -d postgres -tc "SELECT 1 FROM pg_roles WHERE rolname = 'fm'" | grep -q 1 \
        || psql_fm -d postgres -c "CREATE ROLE fm LOGIN PASSWORD 'fm'"
    for db in fm fm_test; do
        if ! psql_fm -d postgres -tc "SELECT 1 FROM pg_database WHERE datname = '$db'" | grep -q 1; then
            psql_fm -d postgres -c "CREATE DATABASE $db OWNER fm"
            load_schema "$db"
        fi
    done
    echo "PostgreSQL on 127.0.0.1:$PORT (data $DATA), databases fm and fm_test"
    ;;
reset)
    load_schema fm
    echo "schema reloaded into fm"
    ;;
stop)
    as_pg "$BIN/pg_ctl" -D "$DATA" -m fast stop
    ;;
*)
    echo "usage: $0 start|reset|stop" >&2
    exit 2
    ;;
esac
