package hema.location;

/** The cart's colours: the submit button's default (the brand colour, when no theme colours it). */
public class CartColors {
    public static final String defaultSubmitColor = "#FF5000";
}
