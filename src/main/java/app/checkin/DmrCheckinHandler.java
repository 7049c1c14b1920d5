/*
 * Copies the identifier, partner and profile fields from a DMR response's map into the check-in
 * context, then sends a DMR check-in built from that context.
 */
package app.checkin;

import java.util.HashMap;

import util.StringUtils;
import service.CheckinService;
import beacon.CheckinContext;
import logging.Logger;
import protocol.DmrResponse;
import protocol.Response;
import pipeline.CheckinHandler;

public final class DmrCheckinHandler implements CheckinHandler {
    @Override
    public CheckinContext handle(CheckinContext ctx, Response res) {
        Response r = (DmrResponse) res;
        // Each field is read from the map under its own key and passed through
        // StringUtils.nullIfEmpty before it is stored; a value that is not a String fails the
        // cast.
        ctx.adid = StringUtils.nullIfEmpty((String) ((HashMap) r.b).get("KEY_ADID"));
        HashMap<String, Object> data2 = (HashMap) r.b;
        ctx.said = StringUtils.nullIfEmpty((String) data2.get("KEY_SAID"));
        ctx.partnerCode = StringUtils.nullIfEmpty((String) data2.get("KEY_PARTNERCODE"));
        ctx.maid = StringUtils.nullIfEmpty((String) data2.get("KEY_MAID"));
        ctx.gender = StringUtils.nullIfEmpty((String) data2.get("KEY_GENDER"));
        ctx.age = StringUtils.nullIfEmpty((String) data2.get("KEY_AGE"));
        ctx.regDate = StringUtils.nullIfEmpty((String) data2.get("KEY_REG_DATE"));
        // Any exception from the send is logged and swallowed, so the caller always gets back the
        // same context with its fields already set.
        try {
            CheckinService.sendDmrCheckin(ctx);
            return ctx;
        } catch (Exception e) {
            Logger.log(e);
            return ctx;
        }
    }
}
