package com.igaworks.adpopcorn.cores.common;

/** The SDK's UI texts, one field per text. */
public class DialogStrings {
    private static DialogStrings instance;

    public String confirmButtonText;
    public String errorTitle;
    public String errorMessage;
    public String networkErrorTitle;
    public String networkErrorMessage;
    public String joinTitle;
    public String joinFailureMessage;
    public String joinClosedMessage;
    public String videoErrorMessage;
    public String tabTitleType0;
    public String tabTitleType8;
    public String tabTitleType9;
    public String tabTitleType10;
    public String tabTitleType11;
    public String alternateTabTitleType8;
    public String alternateTabTitleType10;
    public String customMediaTabTitleType8;
    public String customMediaTabTitleType9;
    public String stepMessageFirst;
    public String stepMessageSecond;
    public String stepMessageDefault;

    public static synchronized DialogStrings getInstance() {
        if (instance == null) {
            instance = new DialogStrings();
            instance.load();
        }
        return instance;
    }

    /** Sets every text. */
    public void load() {
        confirmButtonText = "OK";
        errorTitle = "Error";
        errorMessage = "Something went wrong. Please try again later.";
        networkErrorTitle = "Network error";
        networkErrorMessage = "Please check your network connection and try again.";
        joinTitle = "Join campaign";
        joinFailureMessage = "Could not open the campaign.";
        joinClosedMessage = "This campaign has ended.";
        videoErrorMessage = "The video could not be played.";
        tabTitleType0 = "All";
        tabTitleType8 = "Feed";
        tabTitleType9 = "Shopping";
        tabTitleType10 = "Quick";
        tabTitleType11 = "Actions";
        alternateTabTitleType8 = "Join";
        alternateTabTitleType10 = "Quick points";
        customMediaTabTitleType8 = "Join";
        customMediaTabTitleType9 = "Shopping";
        stepMessageFirst = "Take part in the campaign as it describes.";
        stepMessageSecond = "The reward is given once your participation is confirmed.";
        stepMessageDefault = "Complete the campaign's condition to get the reward.";
    }
}
