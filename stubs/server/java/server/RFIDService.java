// Part of the stand-in for the tracking platform's server (see PlatformServer): the RFID service,
// /RFID/... (the drivers' RFID cards of an account).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class RFIDService {

    static void register(PlatformServer server) {
        server.on("POST", "RFID/LIST", RFIDService::list);
        server.on("POST", "RFID/", RFIDService::add);
        server.on("POST", "RFID/*", r -> r.remove("rfids", "driverRFIDId", r.param("driverIds"), r.arg(0)));
    }

    /** A page of the RFIDInfos of the condition's securityAccount whose card number holds its key. */
    static JsonObject list(Request r) {
        JsonArray cards = new JsonArray();
        for (JsonElement element : r.search("rfids", "RFID")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject card = Request.without(row, "fatherAccount", "driverId");
            JsonObject driver = r.find("drivers", "driverId", row.get("driverId").getAsString());
            card.addProperty("driverName", driver == null ? "" : driver.get("driverName").getAsString());
            card.add("userAccount", r.find("users", "userAccountSec", row.get("fatherAccount").getAsString()).get("userAccount"));
            cards.add(card);
        }
        return r.page(cards);
    }

    /**
     * number cards from rfid on (rfid, rfid+1, ... of the same width; only one unless rfid is a
     * number) for the driver driverId of securityAccount. Refused when a card is stored already.
     */
    static JsonObject add(Request r) {
        String account = r.param("securityAccount");
        String rfid = r.param("rfid") == null ? "" : r.param("rfid").trim();
        int number = r.param("number") != null && r.param("number").matches("\\d{1,4}") ? r.intParam("number", 0) : 0;
        if (rfid.isEmpty() || number < 1 || number > 1 && !rfid.matches("\\d+")
                || r.find("drivers", "driverId", r.param("driverId"), account) == null)
            return r.fail("0");
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            String card = i == 0 ? rfid : String.format("%0" + rfid.length() + "d", new BigInteger(rfid).add(BigInteger.valueOf(i)));
            if (r.find("rfids", "RFID", card) != null)
                return r.fail("0");
            numbers.add(card);
        }
        for (String card : numbers) {
            JsonObject row = new JsonObject();
            row.addProperty("driverRFIDId", String.valueOf(r.nextId("rfids", "driverRFIDId")));
            row.addProperty("RFID", card);
            row.addProperty("driverId", Integer.parseInt(r.param("driverId")));
            row.addProperty("createRelationTime", System.currentTimeMillis());
            row.addProperty("fatherAccount", account);
            r.table("rfids").add(row);
        }
        return r.ok(true);
    }
}
