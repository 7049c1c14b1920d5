package com.igaworks.adpopcorn.cores.model;

/** A reward-history entry of the customer-support screen: date, reward and title. */
public class RewardHistoryItem {
    private String date;
    private String reward;
    private String title;

    public String getDate() {
        return date;
    }

    public String getReward() {
        return reward;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
