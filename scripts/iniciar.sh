#!/usr/bin/env bash
# Starts the program against the database with the sample data (created on the first run).
set -euo pipefail
cd "$(dirname "$0")/.."
source scripts/banco.sh "${OS_DB_NAME:-ordem_servico}"
mvn -q -B compile exec:java
