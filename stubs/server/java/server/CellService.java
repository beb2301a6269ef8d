// Part of the stand-in for the tracking platform's server (see PlatformServer): the cell-location
// lookup that utils/GSMLocationTools posts to (its "gsm_url" setting points it here), answered from
// the cells of the data in the binary form GSMLocationTools writes and reads.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class CellService {

    static void register(PlatformServer server) {
        server.on("POST", "glm/mmap", CellService::lookup);
    }

    /**
     * The request ends with cid, lac, mnc and mcc (4-byte big-endian ints) and an 8-byte footer.
     * The reply: version (short), code (byte), error code (int, 0 when the cell is known), then the
     * cell's latitude and longitude in millionths of a degree, its accuracy in metres, two ints and
     * a string.
     */
    static byte[] lookup(Request r) throws IOException {
        ByteBuffer request = ByteBuffer.wrap(r.bytes, r.bytes.length - 24, 16);
        int[] asked = {request.getInt(), request.getInt(), request.getInt(), request.getInt()};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(bytes);
        reply.writeShort(14);
        reply.writeByte(27);
        for (JsonElement row : r.table("cells")) {
            JsonObject cell = row.getAsJsonObject();
            if (cell.get("cid").getAsInt() == asked[0] && cell.get("lac").getAsInt() == asked[1]
                    && cell.get("mnc").getAsInt() == asked[2] && cell.get("mcc").getAsInt() == asked[3]) {
                reply.writeInt(0);
                reply.writeInt((int) Math.round(cell.get("latitude").getAsDouble() * 1000000));
                reply.writeInt((int) Math.round(cell.get("longitude").getAsDouble() * 1000000));
                reply.writeInt(cell.get("accuracy").getAsInt());
                reply.writeInt(0);
                reply.writeInt(0);
                reply.writeUTF("");
                return bytes.toByteArray();
            }
        }
        reply.writeInt(1);
        return bytes.toByteArray();
    }
}
