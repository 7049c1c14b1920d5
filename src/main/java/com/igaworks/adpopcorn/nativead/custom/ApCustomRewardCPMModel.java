/*
 * Carries the display fields of one loaded campaign, and a list of these reaches
 * onCustomRewardCPMLoadSuccess after CampaignParser.toRewardModels converts the parsed campaigns.
 * It holds no logic. Each String field stays null, and reward stays 0, until its setter is called.
 */
package com.igaworks.adpopcorn.nativead.custom;

public class ApCustomRewardCPMModel
{
    private String id;
    private String title;
    private String description;
    private String imageURL;
    private String cta;
    private String condition;
    private int reward;

    public String getCondition()
    {
        return condition;
    }

    public String getCta()
    {
        return cta;
    }

    public String getDescription()
    {
        return description;
    }

    public String getId()
    {
        return id;
    }

    public String getImageURL()
    {
        return imageURL;
    }

    public int getReward()
    {
        return reward;
    }

    public String getTitle()
    {
        return title;
    }

    public void setCondition(String condition)
    {
        this.condition = condition;
    }

    public void setCta(String cta)
    {
        this.cta = cta;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImageURL(String imageURL)
    {
        this.imageURL = imageURL;
    }

    public void setReward(int reward)
    {
        this.reward = reward;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
