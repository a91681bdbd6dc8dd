<?xml version="1.0" encoding="UTF-8"?>
<!-- Sets the version of a rule asset (the version attribute of its root element) to paramVersion and
     copies everything else unchanged. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:param name="paramVersion"/>

	<xsl:template match="/*/@version">
		<xsl:attribute name="version"><xsl:value-of select="$paramVersion"/></xsl:attribute>
	</xsl:template>

	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>
</xsl:stylesheet>
