package hema.location;

/** The cart manage page's colours: the favourite control's text colour. */
public class ManageStyle {
    public static final String color = "#FF5000";
}
