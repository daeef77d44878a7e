/*
 * Stand-in backend: a small working replacement of the app's servers, which can't be had here (the
 * OAuth host, api.example, weather-api.example and forecast-api.example). It serves HTTPS on port
 * 443 of this machine, where the test JVM's hosts file points those names. Accounts and stations
 * come from stations.json beside it; every reading comes from a plain generator of hourly readings
 * per station, sensor and hour, and each answer is computed from those readings for the station
 * and the time asked for. The meteogram it serves is a placeholder image.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend implements HttpHandler {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final String[] WEEKDAYS = {"Seg", "Ter", "Qua", "Qui", "Sex", "Sáb", "Dom"};
    /** Sensor code: name, unit, and the name and icon of its row in the current conditions. */
    private static final Map<Integer, String[]> SENSORS = new LinkedHashMap<>();
    private static final int ET0_CODE = 30;
    private static final Gson GSON = new Gson();
    private static Backend started;

    static {
        SENSORS.put(506, new String[] {"Air temperature", "°C", "Temperatura do ar", "thermometer"});
        SENSORS.put(507, new String[] {"Relative humidity", "%", "Umidade relativa", "umidade_relativa"});
        SENSORS.put(600, new String[] {"Solar radiation", "W/m2", "Radiação solar", "radiacao"});
        SENSORS.put(5, new String[] {"Wind speed", "km/h", "Velocidade do vento", "wind"});
        SENSORS.put(143, new String[] {"Wind direction", "deg", null, null});
        SENSORS.put(49, new String[] {"Wind gust", "km/h", null, null});
        SENSORS.put(6, new String[] {"Precipitation", "mm", null, null});
        SENSORS.put(27, new String[] {"Delta T", "°C", null, null});
    }

    private final JsonObject accounts;
    private final JsonObject stations;
    /** Access token and refresh token, each to the login it was issued for; none is revoked. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    private Backend() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/stations.json")) {
            JsonObject data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            accounts = data.getAsJsonObject("accounts");
            stations = data.getAsJsonObject("stations");
        }
    }

    /**
     * Starts serving, once per class loader. The TLS context is made here, so call it after
     * Robolectric has started (see ANDROID-BUILD.md); a port already taken means that a copy
     * started by another Robolectric sandbox serves.
     */
    public static synchronized void start() throws Exception {
        if (started != null) return;
        Backend backend = new Backend();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/https/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", backend);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (BindException e) {
            System.out.println("stand-in backend: port 443 is taken, so a running copy answers");
        }
        started = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            JsonObject body = "POST".equals(exchange.getRequestMethod())
                    ? GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class)
                    : null;
            if (path[0].equals("token")) {
                token(exchange, body);
            } else if (path[0].equals("images")) {
                try (InputStream in = Backend.class.getResourceAsStream("/meteogram.png")) {
                    send(exchange, 200, "image/png", in.readAllBytes());
                }
            } else {
                String login = authorize(exchange);
                if (login == null && exchange.getRequestHeaders().containsKey("Authorization")) {
                    // An unknown bearer token gets a bare 401, with no body.
                    exchange.sendResponseHeaders(401, -1);
                    exchange.close();
                    return;
                }
                if (login == null) {
                    json(exchange, 401, error("token inválido"));
                    return;
                }
                String code = path[0].equals("chart") ? path[2] : path.length > 1 ? path[1] : query(exchange, "station");
                JsonArray held = accounts.getAsJsonObject(login).getAsJsonArray("stations");
                if (code != null && !held.contains(new JsonPrimitive(code))) {
                    json(exchange, 403, error("estação não pertence à conta"));
                    return;
                }
                JsonObject station = code == null ? null : stations.getAsJsonObject(code);
                if (path[0].equals("forecast") && path.length == 3 && !station.get("forecast").getAsBoolean()) {
                    json(exchange, 403, error("estação sem acesso à previsão"));
                    return;
                }
                if (station != null && station.has("slowLinkMs")) {
                    // A station on a slow link: what is asked about it takes that long to come.
                    try {
                        Thread.sleep(station.get("slowLinkMs").getAsLong());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                Object answer = answer(path, login, code, body);
                if (answer == null) json(exchange, 404, error("caminho desconhecido"));
                else json(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(exchange, 500, error(e.toString()));
        }
    }

    private Object answer(String[] path, String login, String code, JsonObject body) {
        JsonObject station = code == null ? null : stations.getAsJsonObject(code);
        LocalDateTime now = LocalDateTime.now();
        switch (path[0]) {
            case "user":
                return map("login", login, "name", accounts.getAsJsonObject(login).get("name").getAsString());
            case "stations":
                List<Object> list = new ArrayList<>();
                for (JsonElement held : accounts.getAsJsonObject(login).getAsJsonArray("stations")) {
                    list.add(station(held.getAsString(), now));
                }
                return list;
            case "current":
                return current(code, station, now);
            case "last3days":
                return lastDays(code, station, now);
            case "station":
                return stationData(code, station, now);
            case "chart":
                return new String[] {"https://api.example/images/" + body.get("name").getAsString() + ".png"};
            case "forecast":
                if (path.length == 1) return forecastDays(code, station, now);
                if (path.length == 3) return forecastHours(code, station, now, body.get("name").getAsString());
                LocalDateTime from = LocalDateTime.ofEpochSecond(Long.parseLong(path[4]), 0, ZoneOffset.UTC);
                LocalDateTime to = LocalDateTime.ofEpochSecond(Long.parseLong(path[6]), 0, ZoneOffset.UTC);
                return path[2].equals("daily") ? daily(code, station, from, to, now) : hourly(code, station, from, to, now);
            default:
                return null;
        }
    }

    // ---- accounts and tokens

    private void token(HttpExchange exchange, JsonObject body) throws IOException {
        String login = body.get("login").getAsString();
        JsonObject account = accounts.getAsJsonObject(login);
        if (account == null || !account.get("password").getAsString().equals(body.get("password").getAsString())) {
            json(exchange, 401, error("login ou senha inválidos"));
            return;
        }
        String[] pair = issue(login);
        json(exchange, 200, map("login", login, "token", pair[0], "refreshToken", pair[1]));
    }

    private String[] issue(String login) {
        String[] pair = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        tokens.put(pair[0], login);
        refreshTokens.put(pair[1], login);
        return pair;
    }

    /**
     * The login behind the request's token: a bearer token, or the token header, or else a known
     * refresh token, which gets a new pair. The pair in use goes back in the token headers.
     */
    private String authorize(HttpExchange exchange) {
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        if (bearer != null && bearer.startsWith("Bearer ")) return tokens.get(bearer.substring(7));
        String token = exchange.getRequestHeaders().getFirst("token");
        String refresh = exchange.getRequestHeaders().getFirst("refreshtoken");
        String login = token == null ? null : tokens.get(token);
        if (login == null && refresh != null && refreshTokens.containsKey(refresh)) {
            login = refreshTokens.get(refresh);
            String[] pair = issue(login);
            token = pair[0];
            refresh = pair[1];
        }
        if (login != null) {
            exchange.getResponseHeaders().set("token", token);
            exchange.getResponseHeaders().set("refreshtoken", refresh);
        }
        return login;
    }

    // ---- readings

    private static double noise(String code, long sensor, long step) {
        return new SplittableRandom(code.hashCode() * 1_000_003L + sensor * 7_919L + step).nextDouble();
    }

    /** One sensor's reading at one hour; rain is the hour's sum, in mm. */
    private double reading(String code, JsonObject station, int sensor, LocalDateTime hour) {
        long step = hour.toEpochSecond(ZoneOffset.UTC) / 3600;
        double noise = noise(code, sensor, step);
        int h = hour.getHour();
        double day = Math.sin(2 * Math.PI * (h - 9) / 24);
        switch (sensor) {
            case 506:
                double colder = station.has("colderBefore") && hour.toLocalDate().isBefore(LocalDate.now()) ? station.get("colderBefore").getAsDouble() : 0;
                return station.get("baseTemp").getAsDouble() + 6 * day + 2 * noise - 1 - colder;
            case 507:
                return Math.min(100, 65 - 20 * day + 10 * noise);
            case 600:
                return h > 6 && h < 18 ? 850 * Math.sin(Math.PI * (h - 6) / 12) * (0.7 + 0.3 * noise) : 0;
            case 5:
                return 6 + 4 * day + 6 * noise;
            case 143:
                return (360 * noise(code, sensor, 0) + 90 * noise) % 360;
            case 49:
                return 1.6 * reading(code, station, 5, hour);
            case 6:
                boolean rains = station.has("rainy") || noise(code, sensor, step / 24 + 1) < 0.4 && noise < 0.3;
                return rains ? 0.2 + 5 * noise : 0;
            default:
                double temp = reading(code, station, 506, hour);
                return temp * (1 - reading(code, station, 507, hour) / 100) * 0.5;
        }
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String text(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static boolean has(JsonObject station, int sensor) {
        for (JsonElement s : station.getAsJsonArray("sensors")) if (s.getAsInt() == sensor) return true;
        return false;
    }

    private static LocalDateTime lastCommunication(JsonObject station, LocalDateTime now) {
        return now.truncatedTo(ChronoUnit.HOURS).minusHours(station.get("silentHours").getAsInt());
    }

    /** The full hours from..to that the station has sent, since it was installed and up to its last communication. */
    private static List<LocalDateTime> hours(JsonObject station, LocalDateTime from, LocalDateTime to, LocalDateTime now) {
        LocalDateTime last = lastCommunication(station, now);
        List<LocalDateTime> hours = new ArrayList<>();
        LocalDateTime hour = from.truncatedTo(ChronoUnit.HOURS);
        if (hour.isBefore(from)) hour = hour.plusHours(1);
        if (station.has("installedHoursAgo")) {
            LocalDateTime installed = now.truncatedTo(ChronoUnit.HOURS).minusHours(station.get("installedHoursAgo").getAsInt());
            if (hour.isBefore(installed)) hour = installed;
        }
        for (; !hour.isAfter(to) && !hour.isAfter(last); hour = hour.plusHours(1)) hours.add(hour);
        return hours;
    }

    private double sum(String code, JsonObject station, int sensor, List<LocalDateTime> hours) {
        double sum = 0;
        for (LocalDateTime hour : hours) sum += reading(code, station, sensor, hour);
        return sum;
    }

    /** Daily reference evapotranspiration (Hargreaves, from radiation and mean temperature), in mm. */
    private double et0(String code, JsonObject station, List<LocalDateTime> hours) {
        double radiation = sum(code, station, 600, hours) * 3600 / 1e6 * 0.408;
        return 0.0135 * (sum(code, station, 506, hours) / hours.size() + 17.8) * radiation;
    }

    private static List<String> dates(List<LocalDateTime> hours) {
        List<String> dates = new ArrayList<>();
        for (LocalDateTime hour : hours) dates.add(hour.format(DATE));
        return dates;
    }

    /** The station's hours grouped by day, first to last day, days without hours left out. */
    private static Map<LocalDate, List<LocalDateTime>> days(JsonObject station, LocalDate first, LocalDate last, LocalDateTime now) {
        Map<LocalDate, List<LocalDateTime>> days = new LinkedHashMap<>();
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            List<LocalDateTime> hours = hours(station, day.atStartOfDay(), day.atTime(23, 0), now);
            if (!hours.isEmpty()) days.put(day, hours);
        }
        return days;
    }

    // ---- answers

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, Object> error(String message) {
        return map("error", message);
    }

    private Object station(String code, LocalDateTime now) {
        JsonObject station = stations.getAsJsonObject(code);
        LocalDateTime last = lastCommunication(station, now);
        return map("code", code, "name", station.get("name").getAsString(), "fullName", station.get("fullName").getAsString(),
                "latitude", station.get("latitude").getAsString(), "longitude", station.get("longitude").getAsString(),
                "forecast", station.get("forecast").getAsBoolean(), "lastCommunication", last.format(SHOWN),
                "lastCommunicationFlag", last.isBefore(now.minusHours(2)));
    }

    /** GET /current: the last readings, today's temperature range and the rain of the last 1 and 24 hours. */
    private Object current(String code, JsonObject station, LocalDateTime now) {
        LocalDateTime last = lastCommunication(station, now);
        List<LocalDateTime> day = hours(station, last.minusHours(23), last, now);
        Map<String, Object> resume = map("temp", "", "tempMax", "", "tempMin", "", "rain1h", "", "rain24h", "", "windUnit", "", "windDirection", "");
        List<Object> items = new ArrayList<>();
        if (has(station, 506)) {
            double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
            for (LocalDateTime hour : day) {
                double temp = reading(code, station, 506, hour);
                max = Math.max(max, temp);
                min = Math.min(min, temp);
            }
            resume.put("temp", text(reading(code, station, 506, last)) + "°C");
            resume.put("tempMax", text(max) + "°C");
            resume.put("tempMin", text(min) + "°C");
        }
        if (has(station, 6)) {
            // The last hour's rain is known only when the station has sent that hour.
            resume.put("rain1h", last.isBefore(now.truncatedTo(ChronoUnit.HOURS)) ? "" : text(reading(code, station, 6, last)));
            resume.put("rain24h", text(sum(code, station, 6, day)));
        }
        if (has(station, 5)) resume.put("windUnit", SENSORS.get(5)[1]);
        if (has(station, 143)) resume.put("windDirection", COMPASS[(int) Math.round(reading(code, station, 143, last) / 22.5) % 16]);
        for (Map.Entry<Integer, String[]> sensor : SENSORS.entrySet()) {
            if (sensor.getValue()[3] != null && has(station, sensor.getKey())) {
                String value = text(reading(code, station, sensor.getKey(), last)) + " " + sensor.getValue()[1];
                items.add(map("name", sensor.getValue()[2], "value", value, "icon", sensor.getValue()[3]));
            }
        }
        return map("resume", resume, "items", items);
    }

    /** GET /last3days: hourly temperature and wind of the last 72 hours, daily rain and ET0 of the last 3 days. */
    private Object lastDays(String code, JsonObject station, LocalDateTime now) {
        LocalDateTime last = lastCommunication(station, now);
        List<LocalDateTime> hours = hours(station, last.minusHours(71), last, now);
        Map<LocalDate, List<LocalDateTime>> days = days(station, now.toLocalDate().minusDays(2), now.toLocalDate(), now);
        Map<String, Object> series = map("temp", new ArrayList<>(), "wind", new ArrayList<>(), "rain", new ArrayList<>(), "et0", new ArrayList<>());
        for (LocalDateTime hour : hours) {
            if (has(station, 506)) item(series, "temp", hour, round(reading(code, station, 506, hour)));
            if (has(station, 5)) item(series, "wind", hour, round(reading(code, station, 5, hour)));
        }
        for (Map.Entry<LocalDate, List<LocalDateTime>> day : days.entrySet()) {
            if (has(station, 6)) item(series, "rain", day.getKey().atStartOfDay(), round(sum(code, station, 6, day.getValue())));
            if (has(station, 506) && has(station, 600)) item(series, "et0", day.getKey().atStartOfDay(), round(et0(code, station, day.getValue())));
        }
        return series;
    }

    @SuppressWarnings("unchecked")
    private static void item(Map<String, Object> series, String name, LocalDateTime date, double value) {
        List<Object> items = (List<Object>) series.get(name);
        items.add(map("id", name + items.size(), "date", date.format(DATE), "value", value));
    }

    /** GET /forecast: seven days from today, each with its temperature range and rain. */
    private Object forecastDays(String code, JsonObject station, LocalDateTime now) {
        List<Map<String, Object>> days = new ArrayList<>();
        if (!station.get("forecast").getAsBoolean()) return days;
        double maxPrecipitation = 0;
        for (int i = 0; i < 7; i++) {
            LocalDate day = now.toLocalDate().plusDays(i);
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, rain = 0;
            int rainyHours = 0;
            for (int h = 0; h < 24; h++) {
                double temp = reading(code, station, 506, day.atTime(h, 0));
                double hourRain = reading(code, station, 6, day.atTime(h, 0));
                min = Math.min(min, temp);
                max = Math.max(max, temp);
                rain += hourRain;
                if (hourRain > 0) rainyHours++;
            }
            maxPrecipitation = Math.max(maxPrecipitation, round(rain));
            days.add(map("dayWeek", WEEKDAYS[day.getDayOfWeek().getValue() - 1], "dayMonth", day.format(DateTimeFormatter.ofPattern("dd/MM")),
                    "min", Math.round(min) + "°", "max", Math.round(max) + "°",
                    "percentage", rainyHours == 0 ? 0 : Math.min(100, 20 + 10 * rainyHours),
                    "precipitation", rain == 0 ? "0" : text(rain), "icon", rain == 0 ? "1" : "7"));
        }
        for (Map<String, Object> day : days) day.put("maxPrecipitation", maxPrecipitation);
        return days;
    }

    /** GET /station/{code}: the last communication and the last readings. */
    private Object stationData(String code, JsonObject station, LocalDateTime now) {
        LocalDateTime last = lastCommunication(station, now);
        Map<String, Object> meta = new LinkedHashMap<>();
        if (has(station, 506)) meta.put("airTemp", text(reading(code, station, 506, last)));
        if (has(station, 600)) meta.put("solarRadiation", text(reading(code, station, 600, last)));
        if (has(station, 507)) meta.put("rh", text(reading(code, station, 507, last)));
        if (has(station, 6)) {
            List<LocalDateTime> day = hours(station, last.minusHours(23), last, now);
            meta.put("rain24h", map("sum", text(sum(code, station, 6, day)), "vals", series(code, station, 6, day, 0)));
        }
        return map("dates", map("last_communication", last.format(DATE)), "meta", meta);
    }

    /** POST /forecast/{code}/raw|hourly/from/{from}/to/{to}: every sensor, hour by hour. */
    private Object hourly(String code, JsonObject station, LocalDateTime from, LocalDateTime to, LocalDateTime now) {
        List<LocalDateTime> hours = hours(station, from, to, now);
        List<Object> data = new ArrayList<>();
        for (JsonElement s : station.getAsJsonArray("sensors")) {
            int sensor = s.getAsInt();
            Map<String, Object> values = new LinkedHashMap<>();
            if (sensor == 6) {
                values.put("sum", series(code, station, sensor, hours, 0));
            } else {
                values.put("avg", series(code, station, sensor, hours, 0));
                values.put("max", series(code, station, sensor, hours, 0.3));
                values.put("min", series(code, station, sensor, hours, -0.3));
                values.put("last", series(code, station, sensor, hours, 0));
            }
            data.add(map("code", sensor, "name", SENSORS.get(sensor)[0], "unit", SENSORS.get(sensor)[1], "values", values));
        }
        return map("dates", dates(hours), "data", data);
    }

    private List<Double> series(String code, JsonObject station, int sensor, List<LocalDateTime> hours, double shift) {
        List<Double> values = new ArrayList<>();
        for (LocalDateTime hour : hours) values.add(round(reading(code, station, sensor, hour) + shift));
        return values;
    }

    /** POST /forecast/{code}/daily/from/{from}/to/{to}: daily rain and ET0. */
    private Object daily(String code, JsonObject station, LocalDateTime from, LocalDateTime to, LocalDateTime now) {
        Map<LocalDate, List<LocalDateTime>> days = days(station, from.toLocalDate(), to.toLocalDate(), now);
        List<String> dates = new ArrayList<>();
        List<Double> rain = new ArrayList<>(), et0 = new ArrayList<>();
        for (Map.Entry<LocalDate, List<LocalDateTime>> day : days.entrySet()) {
            dates.add(day.getKey().atStartOfDay().format(DATE));
            rain.add(round(sum(code, station, 6, day.getValue())));
            et0.add(round(et0(code, station, day.getValue())));
        }
        List<Object> data = new ArrayList<>();
        if (has(station, 6)) data.add(map("code", 6, "name", "Precipitation", "unit", "mm", "values", map("sum", rain)));
        if (has(station, 506) && has(station, 600)) data.add(map("code", ET0_CODE, "name", "Daily ET0", "unit", "mm", "values", map("result", et0)));
        return map("dates", dates, "data", data);
    }

    /**
     * POST /forecast/{code}/hourly: the next 48 hours, as forecast rain ("general3") or as the
     * spray status 0-3 ("plant-protection"); a station without forecast access is refused.
     */
    private Object forecastHours(String code, JsonObject station, LocalDateTime now, String name) {
        List<LocalDateTime> hours = new ArrayList<>();
        for (int i = 1; i <= 48; i++) hours.add(now.truncatedTo(ChronoUnit.HOURS).plusHours(i));
        List<Object> result = new ArrayList<>();
        for (LocalDateTime hour : hours) {
            double rain = reading(code, station, 6, hour), wind = reading(code, station, 5, hour), deltaT = reading(code, station, 27, hour);
            if (name.equals("general3")) result.add(round(rain));
            else result.add(rain > 1 || wind > 15 ? 0 : rain > 0 || wind > 10 ? 1 : deltaT > 8 || deltaT < 2 ? 2 : 3);
        }
        Map<String, Object> series = name.equals("general3")
                ? map("code", 6, "name", "Precipitation", "unit", "mm", "values", map("result", result))
                : map("name", "plant-protection", "values", map("result", result));
        return map("dates", dates(hours), "data", List.of(series));
    }

    // ---- HTTP

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query == null) return null;
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return params.get(name);
    }

    private static void json(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
