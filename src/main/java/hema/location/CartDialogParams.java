package hema.location;

/**
 * The dialog state of one cart submit, handed along the confirm's dialogs and their buttons
 * (a submit started from the cart page passes none).
 */
public class CartDialogParams {
}
