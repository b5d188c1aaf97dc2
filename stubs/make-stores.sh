#!/usr/bin/env bash
# Makes, with keytool, the key stores for the deployment server stand-in (stubs/DeployServer.java)
# and its client, each trusting the other:
#   CLIENT_DIR/keystore_client, CLIENT_DIR/truststore_client  (Deploy's defaults: ~/Documents/<project>/security/)
#   SERVER_DIR/keystore_server, SERVER_DIR/truststore_server
# Usage: stubs/make-stores.sh CLIENT_DIR SERVER_DIR PASSWORD
set -e
client=$1 server=$2 pass=$3
if [ -z "$pass" ]; then
	echo "usage: $0 CLIENT_DIR SERVER_DIR PASSWORD" >&2
	exit 2
fi
mkdir -p "$client" "$server"
rm -f "$client/keystore_client" "$client/truststore_client" "$server/keystore_server" "$server/truststore_server"
keytool -genkeypair -noprompt -alias server -keyalg RSA -validity 365 -dname CN=localhost -ext san=dns:localhost \
	-keystore "$server/keystore_server" -storepass "$pass" -keypass "$pass"
keytool -genkeypair -noprompt -alias client -keyalg RSA -validity 365 -dname CN=client \
	-keystore "$client/keystore_client" -storepass "$pass" -keypass "$pass"
keytool -exportcert -alias server -keystore "$server/keystore_server" -storepass "$pass" -file "$server/server.cer"
keytool -exportcert -alias client -keystore "$client/keystore_client" -storepass "$pass" -file "$client/client.cer"
keytool -importcert -noprompt -alias server -file "$server/server.cer" -keystore "$client/truststore_client" -storepass "$pass"
keytool -importcert -noprompt -alias client -file "$client/client.cer" -keystore "$server/truststore_server" -storepass "$pass"
rm -f "$server/server.cer" "$client/client.cer"
