package gr.mivilin.veropoulosskopia.classes;

/**
 * A shop of the chain as the club shops reply gives it. Field names are the reply's keys.
 */
public class Shop {
    private boolean IsGasStation;
    private GeoLocation GeoLocation;
    private String Address;
    private String PostalCode;
    private String City;
    private String State;
    private String Phone;

    public boolean isGasStation() {
        return IsGasStation;
    }

    public GeoLocation getGeoLocation() {
        return GeoLocation;
    }

    public String getAddress() {
        return Address;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public String getCity() {
        return City;
    }

    public String getState() {
        return State;
    }

    public String getPhone() {
        return Phone;
    }

    /**
     * The shop's coordinates.
     */
    public static class GeoLocation {
        private double Latitude;
        private double Longitude;

        public double getLatitude() {
            return Latitude;
        }

        public double getLongitude() {
            return Longitude;
        }
    }
}
