#!/usr/bin/env bash
# Makes sure the PostgreSQL server behind the stand-in (stubs/standin) is installed and running on
# this machine, with the role and the databases that the tests and the example use.
set -e
if ! command -v pg_ctlcluster >/dev/null 2>&1; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
if ! pg_isready -q -h localhost -p 5432; then
	pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql | head -1)" main start
	for i in $(seq 1 30); do pg_isready -q -h localhost -p 5432 && break; sleep 1; done
fi
psql() { command psql -v ON_ERROR_STOP=1 -qtA -h localhost -U postgres "$@"; }
[ "$(psql -c "select 1 from pg_roles where rolname='GUEST'")" = 1 ] ||
	psql -c "create role \"GUEST\" login password 'GUEST'"
for db in SYSTEM KUNTEST; do
	[ "$(psql -c "select 1 from pg_database where datname='$db'")" = 1 ] ||
		psql -c "create database \"$db\" owner \"GUEST\" encoding 'UTF8' template template0"
done
