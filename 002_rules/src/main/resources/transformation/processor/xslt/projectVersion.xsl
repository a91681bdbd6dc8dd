<?xml version="1.0" encoding="UTF-8"?>
<!-- Sets the "version" entry of the project's .version file (java.util.Properties in XML form) to
     paramVersion. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8" standalone="no" indent="yes"
		doctype-system="http://java.sun.com/dtd/properties.dtd"/>
	<xsl:param name="paramVersion"/>

	<xsl:template match="/properties">
		<properties>
			<xsl:copy-of select="comment"/>
			<xsl:copy-of select="entry[@key!='version']"/>
			<entry key="version"><xsl:value-of select="$paramVersion"/></entry>
		</properties>
	</xsl:template>
</xsl:stylesheet>
