#!/usr/bin/env bash
# Starts the local PostgreSQL server, makes the test role and database when they are missing,
# then builds the project and runs every test. Settings: PG_USER, PG_PASSWORD, PG_DB (default
# andtest each) and PG_URL (default jdbc:postgresql://localhost:5432/$PG_DB).
set -euo pipefail
cd "$(dirname "$0")"
PG_USER=${PG_USER:-andtest}
PG_PASSWORD=${PG_PASSWORD:-andtest}
PG_DB=${PG_DB:-andtest}
PG_URL=${PG_URL:-jdbc:postgresql://localhost:5432/$PG_DB}

if ! command -v pg_lsclusters >/dev/null; then
  apt-get update && apt-get install -y postgresql
fi
read -r version cluster _ status _ < <(pg_lsclusters -h | head -n 1)
[ "$status" = online ] || pg_ctlcluster "$version" "$cluster" start

as_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else sudo -u postgres "$@"; fi; }
as_postgres psql -q -v ON_ERROR_STOP=1 -v user="$PG_USER" -v pw="$PG_PASSWORD" -v db="$PG_DB" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'user', :'pw')
  WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'user') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'db', :'user')
  WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'db') \gexec
SQL

mvn -B test -Dpg.url="$PG_URL" -Dpg.user="$PG_USER" -Dpg.password="$PG_PASSWORD" "$@"
