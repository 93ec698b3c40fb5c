#!/bin/sh
echo "Example Product is installed in $(dirname "$0")/.."
