#!/usr/bin/env bash
# Starts the app on this machine (see README, "Start"): builds, then runs com.youzan.conference.Start
# under Robolectric with the server replacement. An optional argument is a push's JSON for the
# launching intent. Needs root, for the server replacement's port 443.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
exec java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
    -Drobolectric.usePreinstrumentedJars=false \
    -Djdk.net.hosts.file=stubs/hosts \
    -Djavax.net.ssl.trustStore=target/stub-tls/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
    -Dstubserver.keystore=target/stub-tls/server.p12 -Dstubserver.data=stubs/stubserver \
    com.youzan.conference.Start "$@"
