package hema.location;

/** EventBus event: the order list's first tab reloads its pages. */
public class OrderReloadEvent {
}
