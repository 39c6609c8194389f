#!/bin/bash
# Starts the project's private MariaDB on 127.0.0.1:${DB_PORT:-3306} (data in ${DB_DATA},
# default ${TMPDIR:-/tmp}/sims-mariadb), creates database and user sims/sims and loads the
# schema files. Running it again while the server is up only reloads the (idempotent) schema.
# Stop: mariadb-admin --socket=<data dir>/mariadb.sock -uroot shutdown
set -e
cd "$(dirname "$0")/.."
export PATH="$PATH:/usr/sbin:/usr/bin"
PORT=${DB_PORT:-3306}
DATA=${DB_DATA:-${TMPDIR:-/tmp}/sims-mariadb}
SOCK="$DATA/mariadb.sock"
USER_OPT=
[ "$(id -u)" = 0 ] && USER_OPT=--user=root

if ! command -v mariadbd >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi

if [ ! -d "$DATA/mysql" ]; then
	mkdir -p "$DATA"
	mariadb-install-db --no-defaults --datadir="$DATA" $USER_OPT --lower-case-table-names=1 \
		--skip-test-db >"$DATA/install.log"
fi

# Table names case-insensitive as on the original database; NO_BACKSLASH_ESCAPES because the code
# escapes the quoted lists it builds for IN (...) by doubling single quotes only.
ping_db() { mariadb-admin --no-defaults --socket="$SOCK" -uroot ping >/dev/null 2>&1; }
if ! ping_db; then
	setsid mariadbd --no-defaults --datadir="$DATA" --socket="$SOCK" --pid-file="$DATA/mariadb.pid" \
		--bind-address=127.0.0.1 --port="$PORT" $USER_OPT --lower-case-table-names=1 \
		--character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
		--sql-mode=STRICT_TRANS_TABLES,ERROR_FOR_DIVISION_BY_ZERO,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION,NO_BACKSLASH_ESCAPES \
		--log-error="$DATA/error.log" </dev/null >/dev/null 2>&1 &
	for i in $(seq 60); do ping_db && break; sleep 1; done
	ping_db || { echo "MariaDB did not start, see $DATA/error.log" >&2; exit 1; }
fi

db() { mariadb --no-defaults --socket="$SOCK" -uroot "$@"; }
db <<'SQL'
CREATE DATABASE IF NOT EXISTS sims CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'sims'@'127.0.0.1' IDENTIFIED BY 'sims';
CREATE USER IF NOT EXISTS 'sims'@'localhost' IDENTIFIED BY 'sims';
GRANT ALL ON sims.* TO 'sims'@'127.0.0.1';
GRANT ALL ON sims.* TO 'sims'@'localhost';
SQL
for f in 003_security/src/main/resources/sql/mysql/*.sql 005_portal/src/main/resources/sql/mysql/*.sql; do
	[ -f "$f" ] && db sims <"$f"
done
echo "MariaDB up on 127.0.0.1:$PORT (data $DATA), database sims loaded"
