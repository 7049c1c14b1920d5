package app.checkin;

import com.google.android.gms.internal.firebase_auth_api.u8_2;

import java.util.HashMap;

import errors.CheckinException;

import util.StringUtils;
import service.CheckinService;
import model.CheckinContext;
import logging.Logger;
import protocol.ListResponse;
import pipeline.CheckinHandler;

/**
 * Handles a list check-in response by copying its SAID into the context and sending it; the same
 * context is always returned, even when sending fails.
 */
public final class ListCheckinHandler implements CheckinHandler {
    @Override
    public CheckinContext handle(CheckinContext ctx, u8_2 res) {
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
