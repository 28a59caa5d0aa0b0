/*
 * Holds an mtop API name, version and optional scene, with one shared instance per cart call; all
 * six are built with a null scene. The instances are mutable, and CartApiSet writes to their
 * fields directly.
 */
package hema.location;

public class ApiSpec {
    public static final ApiSpec queryBag = new ApiSpec(null, "mtop.trade.query.bag", "5.0");
    public static final ApiSpec updateBag = new ApiSpec(null, "mtop.trade.update.bag", "4.0");
    public static final ApiSpec addBag = new ApiSpec(null, "mtop.trade.addBag", "3.1");
    public static final ApiSpec addBagBatch = new ApiSpec(null, "mtop.trade.addBag.batch", "3.0");
    public static final ApiSpec confirm = new ApiSpec(null, "mtop.wdk.cart.hema.confirm", "2.0");
    public static final ApiSpec queryPrice = new ApiSpec(null, "mtop.trade.query.price", "1.0");
    public String api;
    public String scene;
    public String version;

    public ApiSpec(String scene, String api, String version) {
        this.scene = scene;
        this.api = api;
        this.version = version;
    }
}
