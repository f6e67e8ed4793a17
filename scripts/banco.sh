#!/usr/bin/env bash
# Starts the private PostgreSQL 15 cluster on $OS_DB_HOST:$OS_DB_PORT (data in $OS_PGDATA, owned by
# the postgres user) and creates the database named by $1 once, loading the module's schema and the
# stand-in tables. With --novo as $2 the database is dropped and created afresh (the tests do this).
# Source it to keep the exported settings: source scripts/banco.sh ordem_servico
set -euo pipefail
raiz=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
export OS_DB_HOST=${OS_DB_HOST:-127.0.0.1} OS_DB_PORT=${OS_DB_PORT:-5433}
export OS_DB_NAME=${1:-${OS_DB_NAME:-ordem_servico}}
pgdata=${OS_PGDATA:-/var/lib/postgresql/ordem-servico}
bin=/usr/lib/postgresql/15/bin

como_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
sql() { como_postgres "$bin/psql" -h "$OS_DB_HOST" -p "$OS_DB_PORT" -U postgres -v ON_ERROR_STOP=1 -q "$@"; }

if [ ! -s "$pgdata/PG_VERSION" ]; then
    mkdir -p "$pgdata"
    [ "$(id -u)" = 0 ] && chown postgres: "$pgdata"
    como_postgres "$bin/initdb" -D "$pgdata" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >/dev/null
fi
if ! como_postgres "$bin/pg_ctl" -D "$pgdata" status >/dev/null 2>&1; then
    como_postgres "$bin/pg_ctl" -D "$pgdata" -l "$pgdata/servidor.log" -w \
        -o "-h $OS_DB_HOST -p $OS_DB_PORT -k /tmp" start >/dev/null
fi
if [ "${2:-}" = --novo ]; then
    sql -d postgres -c "DROP DATABASE IF EXISTS \"$OS_DB_NAME\""
fi
if [ -z "$(sql -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$OS_DB_NAME'")" ]; then
    sql -d postgres -c "CREATE DATABASE \"$OS_DB_NAME\""
    cat "$raiz/src/main/resources/schema.sql" "$raiz/stubs/stubs.sql" | sql -d "$OS_DB_NAME"
fi
