#!/usr/bin/env bash
# Builds and runs every test: starts the database, creates the tests' own database afresh
# ($OS_DB_TEST_NAME, never the sample data) and runs Maven under Xvfb.
set -euo pipefail
cd "$(dirname "$0")/.."
source scripts/banco.sh "${OS_DB_TEST_NAME:-ordem_servico_teste}" --novo
xvfb-run -a mvn -B test "$@"
