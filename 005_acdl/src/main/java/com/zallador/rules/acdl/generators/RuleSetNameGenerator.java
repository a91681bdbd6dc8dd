package com.zallador.rules.acdl.generators;

public class RuleSetNameGenerator implements IRuleAssetNameGenerator {
    private AssetNamingStrategy namingStrategy;

    public RuleSetNameGenerator(AssetNamingStrategy namingStrategy) {
        this.namingStrategy = namingStrategy;
    }

    /**
     * A path such as "/Orders/a.rule" splits into "", "Orders" and "a.rule", giving "Orders". A
     * path without "/" throws.
     */
    @Override
    public String generateName(final String path) {
        // The rule set name is the second segment of the path
        return namingStrategy.createAssetName("RuleSet", path.split("/")[1]);
    }
}
