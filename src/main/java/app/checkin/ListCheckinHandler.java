/*
 * Stores the SAID value from a list response's map in the check-in context, then sends a list
 * check-in with it.
 */
package app.checkin;

import java.util.HashMap;

import errors.CheckinException;

import util.StringUtils;
import service.CheckinService;
import beacon.CheckinContext;
import logging.Logger;
import protocol.ListResponse;
import protocol.Response;
import pipeline.CheckinHandler;

public final class ListCheckinHandler implements CheckinHandler {
    @Override
    public CheckinContext handle(CheckinContext ctx, Response res) {
        ctx.said = StringUtils.nullIfEmpty((String) ((HashMap) ((ListResponse) res).b).get("SAID"));
        try {
            CheckinService.sendListCheckin(ctx);
            return ctx;
        } catch (CheckinException e) {
            Logger.log(e);
            return ctx;
        }
    }
}
