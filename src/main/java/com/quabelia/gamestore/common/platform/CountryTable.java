/*
 * Holds a fixed table of per-country phone number rules and finds entries by exact name;
 * PlatformConfig.applyJson calls findCountry to turn its "phone_number_processor" string into a
 * Country. Each entry stores a calling code, a trunk prefix and a length range, but the Country
 * interface exposes only the name.
 */
package com.quabelia.gamestore.common.platform;

public class CountryTable {
    public static PlatformConfig.Country[] countries = new PlatformConfig.Country[] {
            new CountryEntry("indonesia", "62", "0", 6, 15),
            new CountryEntry("singapore", "65", "", 7, 8),
            new CountryEntry("uae", "971", "0", 8, 11),
            new CountryEntry("ksa", "966", "0", 8, 9),
            new CountryEntry("us", "", "1", 10, 10),
            new CountryEntry("gbr", "44", "0", 7, 13),
            new CountryEntry("india", "91", "0", 6, 15),
            new CountryEntry("brazil", "55", "0", 10, 11),
            new CountryEntry("russia", "7", "8", 8, 12),
            new CountryEntry("poland", "48", "0", 6, 12),
            new CountryEntry("ukraine", "380", "0", 7, 11),
            new CountryEntry("iran", "98", "0", 10, 10),
            new CountryEntry("kuwait", "965", "", 7, 7),
            new CountryEntry("jordan", "962", "0", 8, 9),
            new CountryEntry("taiwan", "886", "0", 7, 10),
            new CountryEntry("hongkong", "852", "", 8, 8),
            new CountryEntry("mexico", "52", "01", 6, 10),
            new CountryEntry("macau", "853", "", 6, 8)
    };

    /**
     * Linear, case-sensitive scan. Returns null for a null name or a name not in the table; for
     * example, "US" finds nothing because the entry is "us".
     */
    public static PlatformConfig.Country findCountry(String name) {
        if (name == null) {
            return null;
        }

        for (PlatformConfig.Country country : countries) {
            if (name.equals(country.getName())) {
                return country;
            }
        }
        return null;
    }

    public static class CountryEntry implements PlatformConfig.Country {
        String name;

        public CountryEntry(String name, String code, String trunk, int minLength, int maxLength) {
            this.name = name;
            this.callingCode = code;
            this.trunkPrefix = trunk;
            // The stored bounds are widened, the lower by one and the upper by two, so the
            // "indonesia" range of 6..15 is kept as 5..17.
            this.minLength = minLength - 1;
            this.maxLength = maxLength + 2;
        }

        String callingCode;
        String trunkPrefix;
        int minLength;
        int maxLength;

        @Override
        public String getName() {
            return name;
        }
    }
}
