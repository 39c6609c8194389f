#!/bin/bash
# Loads the portal's own metadata (005_portal/sims/metadata) into the database db/start.sh started:
# permissions, then roles, department and staff, then the menus when metadata/menu/master.xml exists.
# Run after a build (mvn -B install -DskipTests). A second run updates the same rows: the role
# importer's y/n questions about existing departments and staff are answered y.
set -e
cd "$(dirname "$0")/.."
classpath() {
	mvn -q -B -f $1/pom.xml dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
	echo "$(cat $1/target/classpath.txt):../../$1/target/classes"
}
CP=$(classpath 003_security)
[ -f 005_portal/sims/metadata/menu/master.xml ] && MENU_CP=$(classpath 005_portal)
cd 005_portal/sims
P=com.zentezo.sims.rtplt.component.security.metadata2
java -Ddbtype=mysql -cp "$CP" $P.AuthMetadataImporter import metadata/auth.xml
yes y | java -Ddbtype=mysql -cp "$CP" $P.RoleImporter metadata/role.xml
if [ -n "$MENU_CP" ]; then
	java -Ddbtype=mysql -cp "$MENU_CP" com.zentezo.sims.rtplt.framework.portal.util2.MenuMetadataImporter metadata/menu/master.xml
fi
