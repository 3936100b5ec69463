/*
 * Stand-in for the print service's catalog REST API: a small HTTP server on 127.0.0.1 answering
 * from a catalog file (see stubs/catalog.json), for runs and tests of the SDK screens.
 *
 *   GET /products                      {"products":[{"id","name"}]}
 *   GET /products/{id}/variants        {"options":[{"name","values":[option]}],
 *                                       "variants":[{"sku","options":[option],"priceInfo":{"price","formattedPrice"}}]}
 *                                      option = {"name","value","cmValue"?,"imageUrl"}; unknown id: empty lists
 *   GET /variants/{sku}/buildoptions   {"options":[{"name","imageUrl","spaces":[{"width","height",
 *                                       "layers":[{"type":"IMAGE","x","y","width","height"}]}]}]}; unknown SKU: 404
 *   GET /images/{name}.png             a plain PNG of one colour, chosen by the name
 *
 * Catalog file: "layouts" maps a layout name to its spaces ({"width","height","layers":[[x,y,w,h]]});
 * each product has "id", "name", "options" (option names), "layouts" (its build options) and
 * "variants": [sku, price, one value per option ("8x10 in|20x25 cm" = value|cmValue), and
 * optionally the layout names of this variant]. Image URLs are made here, from the names.
 */
package printio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import javax.imageio.ImageIO;

public class CatalogServer {

    private final JsonObject catalog;

    private final String base;

    private CatalogServer(JsonObject catalog, String base) {
        this.catalog = catalog;
        this.base = base;
    }

    /** Arguments: the catalog file and the port. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args[0], Integer.parseInt(args[1]));
        System.out.println("Catalog server at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves the catalog on 127.0.0.1 at the port (0: a free one). */
    public static HttpServer start(String catalogPath, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        JsonObject catalog;
        try (Reader reader = Files.newBufferedReader(Paths.get(catalogPath))) {
            catalog = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CatalogServer handler = new CatalogServer(catalog, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", handler::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        JsonObject answer = null;
        if (path.length == 1 && path[0].equals("products")) {
            answer = products();
        } else if (path.length == 3 && path[0].equals("products") && path[2].equals("variants")) {
            answer = variants(path[1]);
        } else if (path.length == 3 && path[0].equals("variants") && path[2].equals("buildoptions")) {
            answer = buildOptions(path[1]);
        } else if (path.length == 2 && path[0].equals("images") && path[1].endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(path[1].hashCode() & 0xffffff));
            graphics.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
            return;
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject products() {
        JsonArray products = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("products")) {
            JsonObject product = new JsonObject();
            product.add("id", element.getAsJsonObject().get("id"));
            product.add("name", element.getAsJsonObject().get("name"));
            products.add(product);
        }
        JsonObject answer = new JsonObject();
        answer.add("products", products);
        return answer;
    }

    private JsonObject variants(String productId) {
        JsonArray options = new JsonArray();
        JsonArray variants = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (!product.get("id").getAsString().equals(productId)) {
                continue;
            }
            JsonArray names = product.getAsJsonArray("options");
            for (JsonElement name : names) {
                JsonObject option = new JsonObject();
                option.add("name", name);
                option.add("values", new JsonArray());
                options.add(option);
            }
            for (JsonElement row : product.getAsJsonArray("variants")) {
                JsonArray fields = row.getAsJsonArray();
                JsonArray variantOptions = new JsonArray();
                for (int i = 0; i < names.size(); i++) {
                    JsonObject option = option(names.get(i).getAsString(), fields.get(2 + i).getAsString());
                    variantOptions.add(option);
                    JsonArray values = options.get(i).getAsJsonObject().getAsJsonArray("values");
                    if (!values.contains(option)) {
                        values.add(option);
                    }
                }
                double price = fields.get(1).getAsDouble();
                JsonObject priceInfo = new JsonObject();
                priceInfo.addProperty("price", price);
                priceInfo.addProperty("formattedPrice", String.format(Locale.US, "$%.2f", price));
                JsonObject variant = new JsonObject();
                variant.add("sku", fields.get(0));
                variant.add("options", variantOptions);
                variant.add("priceInfo", priceInfo);
                variants.add(variant);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("options", options);
        answer.add("variants", variants);
        return answer;
    }

    /** "8x10 in|20x25 cm" gives value "8x10 in" and cmValue "20x25 cm". */
    private JsonObject option(String name, String text) {
        String[] values = text.split("\\|");
        JsonObject option = new JsonObject();
        option.addProperty("name", name);
        option.addProperty("value", values[0]);
        if (values.length > 1) {
            option.addProperty("cmValue", values[1]);
        }
        option.addProperty("imageUrl", imageUrl(name + " " + values[0]));
        return option;
    }

    private String imageUrl(String name) {
        return base + "images/" + name.replaceAll("[^A-Za-z0-9]+", "_") + ".png";
    }

    /** Null (404) for an unknown SKU. */
    private JsonObject buildOptions(String sku) {
        for (JsonElement element : catalog.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            int fieldCount = 2 + product.getAsJsonArray("options").size();
            for (JsonElement row : product.getAsJsonArray("variants")) {
                JsonArray fields = row.getAsJsonArray();
                if (!fields.get(0).getAsString().equals(sku)) {
                    continue;
                }
                JsonArray layoutNames = fields.size() > fieldCount ? fields.get(fieldCount).getAsJsonArray()
                        : product.getAsJsonArray("layouts");
                JsonArray options = new JsonArray();
                for (JsonElement layoutName : layoutNames) {
                    JsonArray spaces = new JsonArray();
                    for (JsonElement spaceElement : catalog.getAsJsonObject("layouts").getAsJsonArray(layoutName.getAsString())) {
                        JsonObject space = spaceElement.getAsJsonObject();
                        JsonArray layers = new JsonArray();
                        for (JsonElement box : space.getAsJsonArray("layers")) {
                            JsonObject layer = new JsonObject();
                            layer.addProperty("type", "IMAGE");
                            layer.add("x", box.getAsJsonArray().get(0));
                            layer.add("y", box.getAsJsonArray().get(1));
                            layer.add("width", box.getAsJsonArray().get(2));
                            layer.add("height", box.getAsJsonArray().get(3));
                            layers.add(layer);
                        }
                        JsonObject spaceAnswer = new JsonObject();
                        spaceAnswer.add("width", space.get("width"));
                        spaceAnswer.add("height", space.get("height"));
                        spaceAnswer.add("layers", layers);
                        spaces.add(spaceAnswer);
                    }
                    JsonObject option = new JsonObject();
                    option.add("name", layoutName);
                    option.addProperty("imageUrl", imageUrl("layout " + layoutName.getAsString()));
                    option.add("spaces", spaces);
                    options.add(option);
                }
                JsonObject answer = new JsonObject();
                answer.add("options", options);
                return answer;
            }
        }
        return null;
    }
}
