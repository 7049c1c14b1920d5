package io.selvedex.sdk.data;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.inapp.InAppMessageManager;

/** After the in-app messages were refreshed at login, opens the login campaign if there is one. */
public final class LoginCallback implements Completion<Result<Empty>> {
    public final String actionId;

    public LoginCallback(String actionId) {
        this.actionId = actionId;
    }

    @Override
    public void handle(Result<Empty> result) {
        result.onSuccess(empty -> {
            DfnInAppMessage message = InAppMessageManager.getInstance().getMessageByEventName(actionId);
            if (message != null) {
                AdBrixRm.openInAppMessage(message.getCampaignId(), null);
            }
        });
    }
}
