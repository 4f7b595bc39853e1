#!/bin/bash
# Sets up the local injector database: installs Debian's mariadb-server if it is missing,
# starts it on this machine only, lets root log in over TCP with the password DBInterface
# names, creates injdb and loads the schema. Safe to run again.
set -e
cd "$(dirname "$0")/.."
PASSWORD=$(sed -n 's/.*ds.setPassword("\(.*\)").*/\1/p' src/main/java/com/daldeno/injtestapp/db/DBInterface.java)

if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server
fi

if ! mysqladmin ping --silent 2>/dev/null && ! mysqladmin -uroot -p"$PASSWORD" -h127.0.0.1 ping --silent 2>/dev/null; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld 2>/dev/null || true
    (mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
    for i in $(seq 1 60); do
        mysqladmin ping --silent 2>/dev/null && break
        mysqladmin -uroot -p"$PASSWORD" -h127.0.0.1 ping --silent 2>/dev/null && break
        sleep 1
    done
fi

if mysql -uroot -e "SELECT 1" >/dev/null 2>&1; then
    mysql -uroot -e "ALTER USER 'root'@'localhost' IDENTIFIED VIA mysql_native_password USING PASSWORD('$PASSWORD') OR unix_socket; \
        CREATE USER IF NOT EXISTS 'root'@'127.0.0.1' IDENTIFIED BY '$PASSWORD'; \
        GRANT ALL ON *.* TO 'root'@'127.0.0.1' WITH GRANT OPTION; FLUSH PRIVILEGES;"
fi
mysql -uroot -p"$PASSWORD" -h127.0.0.1 -e "CREATE DATABASE IF NOT EXISTS injdb"
mysql -uroot -p"$PASSWORD" -h127.0.0.1 injdb < src/main/resources/injdb.sql
echo "injdb ready"
