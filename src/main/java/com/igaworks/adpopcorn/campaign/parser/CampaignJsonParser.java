/*
 * Turns JSON text from a server into campaign model objects: a whole campaign list with result
 * flags, a single campaign, or a list of sub-tabs. The list parser reads top-level status fields
 * first and stops early when the result is not true. It then walks up to five campaign arrays in a
 * fixed order (Webtoon, Scheduled, regular, CPM, News) and appends every accepted entry to one
 * shared list. Scheduled and regular campaigns are kept or dropped by asking the PackageManager
 * whether listed packages are installed on the device. Two working values, the last participation
 * type code and the last package name, carry over from one campaign to the next and across
 * sections.
 */
package com.igaworks.adpopcorn.campaign.parser;

import android.content.Context;
import android.content.pm.PackageManager;

import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.cores.common.CacheManager;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CampaignListResult;
import com.igaworks.adpopcorn.cores.model.SubTab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static parsing methods; every call builds new model objects from its input
 * string and keeps nothing between calls.
 */
public class CampaignJsonParser {

	/**
	 * Returns a result even on failure: a bad JSON string or an exception outside the per-section
	 * try blocks leaves cr with whatever fields were already set. Campaigns are appended in
	 * section order, so callers see Webtoon entries first and News entries last.
	 */
	public static CampaignListResult parseCampaignList(Context context, String jsonString){
		CampaignListResult cr = new CampaignListResult();
		try {
			// Stays null until some section has a non-empty array; if no section has entries,
			// setCampaigns receives null rather than an empty list.
			List<Campaign> _list = null;
			// shared across all campaign sections
			int partiType = 0;
			// Holds the last PackageName read in the Scheduled or regular sections; it is not
			// reset per campaign, so the type-10 install check below uses the previous campaign's
			// package when the current one has none.
			String pkgName = "";
			// A malformed string throws here and jumps straight to the outer catch, so cr is
			// returned with default values only.
			JSONObject jsonData = new JSONObject(jsonString);
			// IsTest is written both to the global test-mode flag and to the result field; if a
			// Result key is also present it overwrites that result value two steps later.
			if ( jsonData.has("IsTest") ) {
				AdPopcornSdk.isTestMode = jsonData.getBoolean("IsTest");
				cr.setResult(jsonData.getBoolean("IsTest"));
			}
			
			// Defaults to false, so a response without a Result key returns early with only the
			// test flag and ResultCode filled in.
			boolean result = false;
			if ( jsonData.has("Result") ) {
				result = jsonData.getBoolean("Result");
				cr.setResult(result);
			}
			if ( jsonData.has("ResultCode") ) {
				cr.setResultCode(jsonData.getInt("ResultCode"));
			}
			
			// Early return before any campaign parsing, so campaigns, page count and reward totals
			// stay at their defaults on a failed response.
			if ( result == false ) {
				return cr;
			}
			
			if ( jsonData.has("TotalPageIdx") ) {
				cr.setTotalPageIdx(jsonData.getInt("TotalPageIdx"));
			}
			if ( jsonData.has("TotalRewardQuantity") ) {
				cr.setTotalRewardQuantity(jsonData.getLong("TotalRewardQuantity"));
			}
			if ( jsonData.has("RewardCurrency") ) {
				cr.setRewardCurrency(jsonData.getString("RewardCurrency"));
			}
			// The cache is cleared before any campaign is parsed, so a reset takes effect even if
			// a later section throws.
			if ( jsonData.has("ResetSgn") ) {
				if ( jsonData.getBoolean("ResetSgn") == true ) {		
					CacheManager.reset(context);
				}
			}
			
			// Webtoon parsing has its own try block: an exception keeps the Webtoon campaigns
			// already added to _list and lets the Scheduled section still run.
			try {
				if ( jsonData.has("WebtoonCampaigns") ) {
					if ( !jsonData.isNull("WebtoonCampaigns") ) {
						// getJSONArray throws if the value is present but not an array; the inner
						// catch then skips the whole Webtoon section.
						if ( jsonData.getJSONArray("WebtoonCampaigns").length() > 0 ) {
							// getString on an array value returns its JSON text, and parsing that
							// text again gives the loop a separate array object.
							JSONArray array = new JSONArray( jsonData.getString("WebtoonCampaigns") );
							
							// Lazy creation is repeated in every section because any section may
							// be the first one with entries.
							if ( _list == null ) {
								_list = new ArrayList<Campaign>();
							}
							for ( int i = 0; i < array.length(); i++ ) {
								Campaign campaign = new Campaign();
								
								JSONObject jsonObj = array.getJSONObject(i);
								
								// Also updates the shared partiType, which the regular section
								// later reads when a campaign has no PartiTypeCode of its own.
								if ( jsonObj.has("PartiTypeCode") ) {
									if ( !jsonObj.isNull("PartiTypeCode") ) {
										partiType = jsonObj.getInt("PartiTypeCode");
										campaign.setPartiType(partiType);
									}
								}
								if ( jsonObj.has("Id") ) {
									if ( !jsonObj.isNull("Id") ) {
										campaign.setId(jsonObj.getString("Id"));
									}
								}
								if ( jsonObj.has("Key") ) {
									if ( !jsonObj.isNull("Key") ) {
										campaign.setAdKey(jsonObj.getString("Key"));
									}
								}
								if ( jsonObj.has("Reward") ) {
									if ( !jsonObj.isNull("Reward") ) {
										campaign.setReward(jsonObj.getInt("Reward"));
									}
								}
								if ( jsonObj.has("Title") ) {
									if ( !jsonObj.isNull("Title") ) {
										campaign.setAdTitle(jsonObj.getString("Title"));
									}
								}
								if ( jsonObj.has("Description") ) {
									if ( !jsonObj.isNull("Description") ) {
										campaign.setDescription(jsonObj.getString("Description"));
									}
								}
								if ( jsonObj.has("ClickUrl") ) {
									if ( !jsonObj.isNull("ClickUrl") ) {
										String clickUrl = jsonObj.getString("ClickUrl");
										if ( clickUrl != null && clickUrl.contains("https://") ) {
											//do nothing
										} else {
											clickUrl = clickUrl.replaceFirst("^http://", "https://");
										}
										campaign.setClickUrl(clickUrl);
									}
								}
								if ( jsonObj.has("CTA") ) {
									if ( !jsonObj.isNull("CTA") ) {
										campaign.setCta(jsonObj.getString("CTA"));
									}
								}
								// The same image URL fills both the image field and the main image
								// field, so views reading either one get the same picture.
								if ( jsonObj.has("ImageUrl") ) {
									if ( !jsonObj.isNull("ImageUrl") ) {
										campaign.setImageUrl(jsonObj.getString("ImageUrl"));
										campaign.setMainImgUrl(jsonObj.getString("ImageUrl"));
									}
								}
								if ( jsonObj.has("IconUrl") ) {
									if ( !jsonObj.isNull("IconUrl") ) {
										campaign.setIconUrl(jsonObj.getString("IconUrl"));
									}
								}
								if ( jsonObj.has("IntegrationTypeCode") ) {
									if ( !jsonObj.isNull("IntegrationTypeCode") ) {
										campaign.setIntegrationType(jsonObj.getInt("IntegrationTypeCode"));
									}
								}
								if ( jsonObj.has("ConditionText") ) {
									if ( !jsonObj.isNull("ConditionText") ) {
										campaign.setConditionText(jsonObj.getString("ConditionText"));
									}
								}
								// Missing or null RewardConditionSec both fall back to 31; a
								// present value is used unchanged, including 0.
								if ( jsonObj.has("RewardConditionSec") ) {
									if ( !jsonObj.isNull("RewardConditionSec") ) {
										campaign.setRewardConditionSec(jsonObj.getInt("RewardConditionSec"));
									} else {
										campaign.setRewardConditionSec(31);
									}
								} else {
									campaign.setRewardConditionSec(31);
								}
								if ( jsonObj.has("UseWebViewCache") ) {
									if ( !jsonObj.isNull("UseWebViewCache") ) {
										campaign.setUseWebViewCache(jsonObj.getBoolean("UseWebViewCache"));
									}
								}
								if ( jsonObj.has("WebViewScrollThreshold") ) {
									if ( !jsonObj.isNull("WebViewScrollThreshold") ) {
										campaign.setWebViewScrollThreshold(jsonObj.getInt("WebViewScrollThreshold"));
									}
								}
								// Missing or null LandingWebBrowser both mean false, so the flag
								// is always set explicitly for Webtoon campaigns.
								if ( jsonObj.has("LandingWebBrowser") ) {
									if ( !jsonObj.isNull("LandingWebBrowser") ) {
										campaign.setLandingWebBrowser(jsonObj.getBoolean("LandingWebBrowser"));
									} else {
										campaign.setLandingWebBrowser(false);
									}
								} else {
									campaign.setLandingWebBrowser(false);
								}
								// Series is parsed from the value's text; an empty array leaves
								// the series field unset instead of setting an empty list.
								if ( jsonObj.has("Series") ) {
									if ( !jsonObj.isNull("Series") ) {
										JSONArray _arr = new JSONArray( jsonObj.getString("Series") );
										if ( _arr.length() > 0 ) {
											List<String> _series = new ArrayList<String>();
											for ( int j = 0; j < _arr.length(); j++ ) {
												_series.add( _arr.getString(j) );
											}
											campaign.setSeries(_series);
										}
									}
								}
								if ( jsonObj.has("LandingUrl") ) {
									if ( !jsonObj.isNull("LandingUrl") ) {
										campaign.setLandingUrl(jsonObj.getString("LandingUrl"));
									}
								}
								// Webtoon campaigns are never scheduled, and their reward unit is
								// the top-level RewardCurrency read before this section.
								campaign.setScheduled(false);
								campaign.setRewardUnit(cr.getRewardCurrency());
								
								// Every Webtoon entry is added; this section does no package
								// targeting.
								_list.add( campaign );
							}
						}
					}
				}
			} catch (Exception ex ) {
				// Only printed; control continues with the Scheduled section using whatever _list
				// already holds.
				ex.printStackTrace();
			}
			
			// Unlike the Webtoon, CPM and News sections, this section has no try block of its own,
			// so an exception here reaches the outer catch, skipping all later sections and the
			// final setCampaigns call.
			if ( jsonData.has("ScheduledCampaigns") ) {
				if ( !jsonData.isNull("ScheduledCampaigns") ) {
					if ( jsonData.getJSONArray("ScheduledCampaigns").length() > 0 ) {
						JSONArray array = new JSONArray( jsonData.getString("ScheduledCampaigns") );
						
						if ( _list == null ) {
							_list = new ArrayList<Campaign>();
						}
						// Declared once for the section but assigned on every path of the
						// targeting block below, so each campaign gets its own decision.
						boolean isTarget = false;
						for ( int i = 0; i < array.length(); i++ ) {
							Campaign campaign = new Campaign();
							
							JSONObject jsonObj = array.getJSONObject(i);
							
							// The icon key here is IconImgURL, not the IconUrl key used by the
							// Webtoon and News sections.
							if ( jsonObj.has("IconImgURL") ) {
								if ( !jsonObj.isNull("IconImgURL") ) {
									campaign.setIconUrl(jsonObj.getString("IconImgURL"));
								}
							}
							if ( jsonObj.has("Key") ) {
								if ( !jsonObj.isNull("Key") ) {
									campaign.setKey(jsonObj.getString("Key"));
								}
							}
							// Updates the shared pkgName even though the Scheduled section itself
							// never reads it.
							if ( jsonObj.has("PackageName") ) {
								if ( !jsonObj.isNull("PackageName") ) {
									pkgName = jsonObj.getString("PackageName");
									campaign.setPackageName( pkgName );
								}
							}
							if ( jsonObj.has("PartiTypeCode") ) {
								if ( !jsonObj.isNull("PartiTypeCode") ) {
									partiType = jsonObj.getInt("PartiTypeCode");
									campaign.setPartiType(partiType);
								}
							}
							// In this section TargetPackageName is a comma-separated string. The
							// campaign is targeted if at least one listed package is installed;
							// missing, null or empty values mean no restriction and set isTarget
							// to true.
							if ( jsonObj.has("TargetPackageName") ) {
								if ( !jsonObj.isNull("TargetPackageName") ) {
									try {											
										String targetPackage = jsonObj.getString("TargetPackageName");
										if ( targetPackage != null && targetPackage.length() > 0  ) {
											// For "com.a, com.b" split gives "com.a" and " com.b";
											// the trim below turns the second into "com.b" before
											// the install check.
											String[] targealArray = targetPackage.split(",");
											if ( targealArray != null ) {
												if ( targealArray.length > 0 ) {
													// Starts as false so that a list whose entries are
													// all blank after trimming, such as " , ", leaves
													// the campaign untargeted.
													isTarget = false;
													for ( int j = 0; j < targealArray.length; j++ ) {
														try {
															targealArray[j] = targealArray[j].trim();
															if ( targealArray[j] != null && targealArray[j].length() > 0 ) {
																// The loop stops at the first installed package;
																// with "com.a,com.b" and only com.b installed, com.a
																// gives false and com.b gives true and breaks.
																isTarget = isPackageInstalled(context, targealArray[j]);
																if ( isTarget ) {
																	break;
																} else {
																	isTarget = false;
																}
															}
														} catch ( Exception ex ) {
															isTarget = false;
														}
													}
												} else {
													// split removes trailing empty strings, so a value
													// of only commas yields a zero-length array and is
													// treated as unrestricted.
													isTarget = true;
												}
											} else {
												isTarget = true;
											}
										} else {
											isTarget = true;
										}
									} catch ( Exception ex ) {
										// Any failure while reading or checking the target list
										// leaves the campaign targeted rather than hiding it.
										isTarget = true;
									}
								} else {
									isTarget = true;
								}
							} else {
								isTarget = true;
							}
							
							// Detargeting runs only for campaigns that passed targeting; any
							// installed package from this comma-separated list excludes the
							// campaign, e.g. "com.x,com.y" with com.y installed ends with isTarget
							// false.
							try {
								if ( isTarget ) {
									if ( jsonObj.has("DetargetPackageName") ) {
										if ( !jsonObj.isNull("DetargetPackageName") ) {
											String detargetPackage = jsonObj.getString("DetargetPackageName");
											if ( detargetPackage != null && detargetPackage.length() > 0  ) {
												String[] detargealArray = detargetPackage.split(",");
												if ( detargealArray != null ) {
													if ( detargealArray.length > 0 ) {
														for ( int j = 0; j < detargealArray.length; j++ ) {
															try {
																detargealArray[j] = detargealArray[j].trim();
																if ( detargealArray[j] != null && detargealArray[j].length() > 0 ) {
																	isTarget = !isPackageInstalled(context, detargealArray[j]);
																	if ( !isTarget ) {
																		break;
																	} else {
																		isTarget = true;
																	}
																}
															} catch ( Exception ex ) {
																// A failure on one entry keeps the campaign in and
																// moves on to the next entry.
																isTarget = true;
															}
														}
													}
												}
											}
										}
									}
								}
							} catch ( Exception ex ) {
								
							}
							
							// Reward is stored as display text here, whereas the Webtoon section
							// reads it as an int.
							if ( jsonObj.has("Reward") ) {
								if ( !jsonObj.isNull("Reward") ) {
									campaign.setRewardText(jsonObj.getString("Reward"));
								}
							}
							if ( jsonObj.has("Title") ) {
								if ( !jsonObj.isNull("Title") ) {
									campaign.setTitle(jsonObj.getString("Title"));
								}
							}
							
							if ( jsonObj.has("ScheduleTime") ) {
								if ( !jsonObj.isNull("ScheduleTime") ) {
									campaign.setScheduleTime(jsonObj.getString("ScheduleTime"));
								}
							}
							if ( jsonObj.has("ScheduleTypeCode") ) {
								if ( !jsonObj.isNull("ScheduleTypeCode") ) {
									campaign.setScheduleTypeCode(jsonObj.getInt("ScheduleTypeCode"));
								}
							}
							// Marks the entry as scheduled, the only section that sets true; every
							// other section sets false.
							campaign.setScheduled(true);
							
							// All fields are parsed first; only the final isTarget decides whether
							// the campaign is kept.
							if ( isTarget ) {
								_list.add( campaign );
							}
							
						}
					}
				}
			}
			

			// Regular campaigns: an exception here also reaches the outer catch, skipping the CPM
			// and News sections.
			if ( jsonData.has("Campaigns") ) {
				if ( !jsonData.isNull("Campaigns") ) {
					if ( jsonData.getJSONArray("Campaigns").length() > 0 ) {
						JSONArray array = new JSONArray( jsonData.getString("Campaigns") );
						
						if ( _list == null ) {
							_list = new ArrayList<Campaign>();
						}
						
						// Shared across iterations like in the Scheduled section, but every
						// targeting path below reassigns it before use.
						boolean isTarget = false;
						
						for ( int i = 0; i < array.length(); i++ ) {
							Campaign campaign = new Campaign();
							
							JSONObject jsonObj = array.getJSONObject(i);
							
							if ( jsonObj.has("Auth") ) {
								if ( !jsonObj.isNull("Auth") ) {
									campaign.setAuth(jsonObj.getString("Auth"));
								}
							}
							if ( jsonObj.has("Desc") ) {
								if ( !jsonObj.isNull("Desc") ) {
									campaign.setDescription(jsonObj.getString("Desc"));
								}
							}
							if ( jsonObj.has("IconImgURL") ) {
								if ( !jsonObj.isNull("IconImgURL") ) {
									campaign.setIconUrl(jsonObj.getString("IconImgURL"));
								}
							}
							if ( jsonObj.has("IsChoiceOffer") ) {
								if ( !jsonObj.isNull("IsChoiceOffer") ) {
									campaign.setChoiceOffer(jsonObj.getBoolean("IsChoiceOffer"));
								}
							}
							if ( jsonObj.has("Key") ) {
								if ( !jsonObj.isNull("Key") ) {
									campaign.setKey(jsonObj.getString("Key"));
								}
							}
							if ( jsonObj.has("PackageName") ) {
								if ( !jsonObj.isNull("PackageName") ) {
									pkgName = jsonObj.getString("PackageName");
									campaign.setPackageName( pkgName );
								}
							}
							// Writes the shared partiType, which the step-message defaults and the
							// type-10 check further down read; a campaign without PartiTypeCode
							// inherits the previous campaign's value.
							if ( jsonObj.has("PartiTypeCode") ) {
								if ( !jsonObj.isNull("PartiTypeCode") ) {
									partiType = jsonObj.getInt("PartiTypeCode");
									campaign.setPartiType(partiType);
								}
							}
							if ( jsonObj.has("BadgeTypeCode") ) {
								if ( !jsonObj.isNull("BadgeTypeCode") ) {
									campaign.setBadgeType(jsonObj.getInt("BadgeTypeCode"));
								}
							}
							if ( jsonObj.has("IsOverseaOffer") ) {
								if ( !jsonObj.isNull("IsOverseaOffer") ) {
									campaign.setOverseaOffer(jsonObj.getBoolean("IsOverseaOffer"));
								}
							}
							

							// Here TargetPackageName holds a JSON array as text, e.g.
							// ["com.a","com.b"], not the comma-separated form of the Scheduled
							// section; text that is not a valid array throws and is caught below,
							// which keeps the campaign targeted.
							try {
								if ( jsonObj.has("TargetPackageName") ) {
									if ( !jsonObj.isNull("TargetPackageName") ) {
										String targetPackage = jsonObj.getString("TargetPackageName");
										if ( targetPackage != null && targetPackage.length() > 0  ) {
											JSONArray targealJsonArray = new JSONArray(targetPackage);
											String[] targealArray = new String[targealJsonArray.length()];
											for ( int j = 0; j < targealJsonArray.length(); j++ ) {
												targealArray[j] = targealJsonArray.getString(j);
											}
											if ( targealArray != null ) {
												if ( targealArray.length > 0 ) {
													// Reset to false before the scan, so an array whose
													// entries are all blank after trimming leaves the
													// campaign untargeted, while an empty array []
													// counts as unrestricted.
													isTarget = false;
													for ( int j = 0; j < targealArray.length; j++ ) {
														try {
															targealArray[j] = targealArray[j].trim();
															if ( targealArray[j] != null && targealArray[j].length() > 0 ) {
																isTarget = isPackageInstalled(context, targealArray[j]);
																if ( isTarget ) {
																	break;
																} else {
																	isTarget = false;
																}
															}
														} catch ( Exception ex ) {
															isTarget = false;
														}
													}
												} else {
													isTarget = true;
												}
											} else {
												isTarget = true;
											}
										} else {
											isTarget = true;
										}
									} else {
										isTarget = true;
									}
								} else {
									isTarget = true;
								}
							} catch ( Exception ex ) {
								isTarget = true;
							}
							
							// Same detarget rule as the Scheduled section but with the JSON array
							// format; any installed listed package removes the campaign, and a
							// parse failure is swallowed with isTarget unchanged.
							try {
								if ( isTarget ) {
									if ( jsonObj.has("DetargetPackageName") ) {
										if ( !jsonObj.isNull("DetargetPackageName") ) {
											String detargetPackage = jsonObj.getString("DetargetPackageName");
											if ( detargetPackage != null && detargetPackage.length() > 0  ) {
												JSONArray detargealJsonArray = new JSONArray(detargetPackage);
												String[] detargealArray = new String[detargealJsonArray.length()];
												for ( int j = 0; j < detargealJsonArray.length(); j++ ) {
													detargealArray[j] = detargealJsonArray.getString(j);
												}
												if ( detargealArray != null ) {
													if ( detargealArray.length > 0 ) {
														for ( int j = 0; j < detargealArray.length; j++ ) {
															try {
																detargealArray[j] = detargealArray[j].trim();
																if ( detargealArray[j] != null && detargealArray[j].length() > 0 ) {
																	isTarget = !isPackageInstalled(context, detargealArray[j]);
																	if ( !isTarget ) {
																		break;
																	} else {
																		isTarget = true;
																	}
																}
															} catch ( Exception ex ) {
																isTarget = true;
															}
														}
													}
												}
											}
										}
									}
								}
							} catch ( Exception ex ) {
								
							}
							
							if ( jsonObj.has("Reward") ) {
								if ( !jsonObj.isNull("Reward") ) {
									campaign.setRewardText(jsonObj.getString("Reward"));
								}
							}
							// Title fills both title and feedTitle; FeedTitle, read later,
							// overrides only the feed title, so this order gives the feed a
							// fallback title.
							if ( jsonObj.has("Title") ) {
								if ( !jsonObj.isNull("Title") ) {
									campaign.setTitle(jsonObj.getString("Title"));
									campaign.setFeedTitle(jsonObj.getString("Title"));
								}
							}
							if ( jsonObj.has("IsSpecialOffer") ) {
								if ( !jsonObj.isNull("IsSpecialOffer") ) {
									campaign.setSpecialOffer(jsonObj.getBoolean("IsSpecialOffer"));
								}
							}
							// The special-offer image becomes the main image, but FeedMainImgURL,
							// read further down, replaces it when present.
							if ( jsonObj.has("SpecialOfferImgURL") ) {
								if ( !jsonObj.isNull("SpecialOfferImgURL") ) {
									campaign.setSpecialOfferImgUrl(jsonObj.getString("SpecialOfferImgURL"));
									campaign.setMainImgUrl(jsonObj.getString("SpecialOfferImgURL"));
								}
							}
							if ( jsonObj.has("RewardCondition") ) {
								if ( !jsonObj.isNull("RewardCondition") ) {
									campaign.setRewardCondition(jsonObj.getString("RewardCondition"));
								}
							}
							if ( jsonObj.has("UseRedirectURL") ) {
								if ( !jsonObj.isNull("UseRedirectURL") ) {
									campaign.setUseRedirectUrl( jsonObj.getBoolean("UseRedirectURL") );
								}
							}
							if ( jsonObj.has("RedirectURL") ) {
								if ( !jsonObj.isNull("RedirectURL") ) {
									campaign.setRedirectUrl( jsonObj.getString("RedirectURL") );
								}
							}
							// RewardDetail is parsed as a nested object from its text; Quantity is
							// read as a long and Unit as a string, each only when present and
							// non-null.
							if ( jsonObj.has("RewardDetail") ) {
								if ( !jsonObj.isNull("RewardDetail") ) {
									JSONObject _o = new JSONObject( jsonObj.getString("RewardDetail") );
									if ( _o.has("Quantity") ) {
										if ( !_o.isNull("Quantity") ) {
											campaign.setRewardQuantity( _o.getLong("Quantity") );
										}
									}
									if ( _o.has("Unit") ) {
										if ( !_o.isNull("Unit") ) {
											campaign.setRewardUnit( _o.getString("Unit") );
										}
									}
								}
							}
							if ( jsonObj.has("FeedTitle") ) {
								if ( !jsonObj.isNull("FeedTitle") ) {
									campaign.setFeedTitle( jsonObj.getString("FeedTitle") );
								}
							}
							if ( jsonObj.has("FeedDesc") ) {
								if ( !jsonObj.isNull("FeedDesc") ) {
									campaign.setFeedDesc( jsonObj.getString("FeedDesc") );
								}
							}
							if ( jsonObj.has("FeedMainImgURL") ) {
								if ( !jsonObj.isNull("FeedMainImgURL") ) {
									campaign.setMainImgUrl( jsonObj.getString("FeedMainImgURL") );
								}
							}
							if ( jsonObj.has("FeedDetailImgURL") ) {
								if ( !jsonObj.isNull("FeedDetailImgURL") ) {
									campaign.setFeedDetailImgUrl( jsonObj.getString("FeedDetailImgURL") );
								}
							}
							if ( jsonObj.has("FeedParticipationStep") ) {
								if ( !jsonObj.isNull("FeedParticipationStep") ) {
									campaign.setFeedParticipationStep( jsonObj.getString("FeedParticipationStep") );
								}
							}
							if ( jsonObj.has("FeedParticipationImgURL") ) {
								if ( !jsonObj.isNull("FeedParticipationImgURL") ) {
									campaign.setFeedParticipationImgUrl( jsonObj.getString("FeedParticipationImgURL") );
								}
							}
							if ( jsonObj.has("FeedMustReadDesc") ) {
								if ( !jsonObj.isNull("FeedMustReadDesc") ) {
									campaign.setFeedMustReadDesc( jsonObj.getString("FeedMustReadDesc") );
								}
							}
							if ( jsonObj.has("SubTabNo") ) {
								if ( !jsonObj.isNull("SubTabNo") ) {
									campaign.setSubTabNo( jsonObj.getInt("SubTabNo") );
								}
							}
							// Missing or null RewardConditionSec fall back to 20 here, not the 31
							// used for Webtoon and News campaigns.
							if ( jsonObj.has("RewardConditionSec") ) {
								if ( !jsonObj.isNull("RewardConditionSec") ) {
									campaign.setRewardConditionSec( jsonObj.getInt("RewardConditionSec") );
								} else {
									campaign.setRewardConditionSec(20);
								}
							} else {
								campaign.setRewardConditionSec(20);
							}
							if ( jsonObj.has("UseWebViewCache") ) {
								if ( !jsonObj.isNull("UseWebViewCache") ) {
									campaign.setUseWebViewCache( jsonObj.getBoolean("UseWebViewCache") );
								}
							}
							if ( jsonObj.has("WebViewScrollThreshold") ) {
								if ( !jsonObj.isNull("WebViewScrollThreshold") ) {
									campaign.setWebViewScrollThreshold( jsonObj.getInt("WebViewScrollThreshold") );
								}
							}
							
							// A non-null list is copied as given, an empty string sets nothing,
							// and a missing or null list gets default step messages. With
							// partiType 35 the defaults are the first and second step messages,
							// otherwise the single default message.
							try {
								if ( jsonObj.has("DetailRewardConditionMessageList") ) {
									if ( !jsonObj.isNull("DetailRewardConditionMessageList") ) {
										String detailmessageStr = jsonObj.getString("DetailRewardConditionMessageList");
										if ( detailmessageStr != null && detailmessageStr.length() > 0 ) {
											JSONArray arr = new JSONArray( detailmessageStr );
											
											List<String> _messages = new ArrayList<String>();
											for ( int n = 0; n < arr.length(); n++ ) {
												_messages.add( arr.getString(n) );
											}					
											campaign.setDetailRewardConditionMessages(_messages);
										}
									} else {
										List<String> _messages = new ArrayList<String>();
										
										DialogStrings ds = DialogStrings.getInstance();
										// partiType is the shared value, so the default chosen
										// depends on the last PartiTypeCode seen, which may belong
										// to an earlier campaign.
										if ( partiType == 35 ) {
											_messages.add(ds.stepMessageFirst);
											_messages.add(ds.stepMessageSecond);
										} else {
											_messages.add(ds.stepMessageDefault);
										}								
										
										campaign.setDetailRewardConditionMessages(_messages);
									}
								} else {
									List<String> _messages = new ArrayList<String>();
									
									DialogStrings ds = DialogStrings.getInstance();
									if ( partiType == 35 ) {
										_messages.add(ds.stepMessageFirst);
										_messages.add(ds.stepMessageSecond);
									} else {
										_messages.add(ds.stepMessageDefault);
									}								
									
									campaign.setDetailRewardConditionMessages(_messages);
								}
							} catch ( Exception ex ) {
								
							}
							
							
							// Participation step messages have no default; they stay unset unless
							// a non-empty JSON array is given.
							try {
								if ( jsonObj.has("ParticipationStepMessageList") ) {
									if ( !jsonObj.isNull("ParticipationStepMessageList") ) {
										String messageStr = jsonObj.getString("ParticipationStepMessageList");
										if ( messageStr != null && messageStr.length() > 0 ) {
											JSONArray arr = new JSONArray( messageStr );
											
											List<String> _messages = new ArrayList<String>();
											for ( int n = 0; n < arr.length(); n++ ) {
												_messages.add( arr.getString(n) );
											}					
											campaign.setParticipationStepMessages(_messages);
										}
									}
								}
							} catch ( Exception ex ) {
								
							}
														
							campaign.setScheduled(false);
							
							// Type-10 campaigns ignore the target and detarget result and are kept
							// only when pkgName is installed; every other type is kept only when
							// isTarget is true.
							if ( partiType == 10 ) {
								if ( isPackageInstalled(context, pkgName) ) {
									_list.add( campaign );
								}
							} else {	
								if ( isTarget ){									
									_list.add( campaign );
								}
							}
						}
					}
				}
			}
			
			// CPM campaigns have their own try block; a failure keeps earlier entries and lets the
			// News section still run.
			try {
				if ( jsonData.has("CPMCampaigns") ) {
					if ( !jsonData.isNull("CPMCampaigns") ) {
						if ( jsonData.getJSONArray("CPMCampaigns").length() > 0 ) {
							JSONArray array = new JSONArray( jsonData.getString("CPMCampaigns") );
							
							if ( _list == null ) {
								_list = new ArrayList<Campaign>();
							}
							
							for ( int i = 0; i < array.length(); i++ ) {
								Campaign campaign = new Campaign();
								
								JSONObject jsonObj = array.getJSONObject(i);
								
								if ( jsonObj.has("Auth") ) {
									if ( !jsonObj.isNull("Auth") ) {
										campaign.setAuth(jsonObj.getString("Auth"));
									}
								}
								// Unlike the Scheduled and regular sections, this does not update
								// the shared partiType.
								if ( jsonObj.has("PartiTypeCode") ) {
									if ( !jsonObj.isNull("PartiTypeCode") ) {
										campaign.setPartiType(jsonObj.getInt("PartiTypeCode"));
									}
								}
								// The numeric Id is turned into its decimal text, e.g. 123 becomes
								// "123", so the Id field is a string in every section.
								if ( jsonObj.has("Id") ) {
									if ( !jsonObj.isNull("Id") ) {
										campaign.setId(jsonObj.getInt("Id")+"");
									}
								}
								if ( jsonObj.has("Key") ) {
									if ( !jsonObj.isNull("Key") ) {
										campaign.setAdKey(jsonObj.getString("Key"));
									}
								}
								if ( jsonObj.has("Name") ) {
									if ( !jsonObj.isNull("Name") ) {
										campaign.setName(jsonObj.getString("Name"));
									}
								}
								// ImpressionURLs and ClickTrackingURLs are copied into lists in
								// array order; an empty array leaves the field unset.
								if ( jsonObj.has("ImpressionURLs") ) {
									if ( !jsonObj.isNull("ImpressionURLs") ) {
										JSONArray _arr = new JSONArray( jsonObj.getString("ImpressionURLs") );
										if ( _arr.length() > 0 ) {
											List<String> _impressions = new ArrayList<String>();
											for ( int j = 0; j < _arr.length(); j++ ) {
												_impressions.add( _arr.getString(j) );
											}
											campaign.setImpressionUrls(_impressions);
										}
									}
								}
								if ( jsonObj.has("ClickTrackingURLs") ) {
									if ( !jsonObj.isNull("ClickTrackingURLs") ) {
										JSONArray _arr = new JSONArray( jsonObj.getString("ClickTrackingURLs") );
										if ( _arr.length() > 0 ) {
											List<String> _trackings = new ArrayList<String>();
											for ( int j = 0; j < _arr.length(); j++ ) {
												_trackings.add( _arr.getString(j) );
											}
											campaign.setClickTrackingUrls(_trackings);
										}
									}
								}
								if ( jsonObj.has("Reward") ) {
									if ( !jsonObj.isNull("Reward") ) {
										campaign.setReward(jsonObj.getInt("Reward"));
									}
								}
								if ( jsonObj.has("Title") ) {
									if ( !jsonObj.isNull("Title") ) {
										campaign.setAdTitle(jsonObj.getString("Title"));
									}
								}
								if ( jsonObj.has("Description") ) {
									if ( !jsonObj.isNull("Description") ) {
										campaign.setDescription(jsonObj.getString("Description"));
									}
								}
								// No http-to-https rewrite here, unlike the Webtoon and News
								// sections; the URL is stored as received.
								if ( jsonObj.has("ClickUrl") ) {
									if ( !jsonObj.isNull("ClickUrl") ) {
										campaign.setClickUrl(jsonObj.getString("ClickUrl"));
									}
								}
								if ( jsonObj.has("CTA") ) {
									if ( !jsonObj.isNull("CTA") ) {
										campaign.setCta(jsonObj.getString("CTA"));
									}
								}
								// One IconUrl fills both the ad icon and the general icon field.
								if ( jsonObj.has("IconUrl") ) {
									if ( !jsonObj.isNull("IconUrl") ) {
										campaign.setAdIconUrl(jsonObj.getString("IconUrl"));
										campaign.setIconUrl(jsonObj.getString("IconUrl"));
									}
								}
								if ( jsonObj.has("ImageUrl") ) {
									if ( !jsonObj.isNull("ImageUrl") ) {
										campaign.setImageUrl(jsonObj.getString("ImageUrl"));
										campaign.setMainImgUrl(jsonObj.getString("ImageUrl"));
									}
								}
								if ( jsonObj.has("IsDeeplink") ) {
									if ( !jsonObj.isNull("IsDeeplink") ) {
										campaign.setDeeplink(jsonObj.getBoolean("IsDeeplink"));
									}
								}
								if ( jsonObj.has("IntegrationTypeCode") ) {
									if ( !jsonObj.isNull("IntegrationTypeCode") ) {
										campaign.setIntegrationType(jsonObj.getInt("IntegrationTypeCode"));
									}
								}
								if ( jsonObj.has("ConditionText") ) {
									if ( !jsonObj.isNull("ConditionText") ) {
										campaign.setConditionText(jsonObj.getString("ConditionText"));
									}
								}
								// CPM campaigns always open in the landing web browser, are never
								// scheduled, and are added without any package check.
								campaign.setLandingWebBrowser(true);
								campaign.setScheduled(false);
								campaign.setRewardUnit(cr.getRewardCurrency());									
								_list.add( campaign );
							}
						}
					}
				}
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
			
			// News campaigns are read with the Webtoon field set minus Series and LandingUrl, in
			// their own try block.
			try {
				if ( jsonData.has("NewsCampaigns") ) {
					if ( !jsonData.isNull("NewsCampaigns") ) {
						if ( jsonData.getJSONArray("NewsCampaigns").length() > 0 ) {
							JSONArray array = new JSONArray( jsonData.getString("NewsCampaigns") );
							
							if ( _list == null ) {
								_list = new ArrayList<Campaign>();
							}
							
							for ( int i = 0; i < array.length(); i++ ) {
								Campaign campaign = new Campaign();
								
								JSONObject jsonObj = array.getJSONObject(i);
								
								// As in the CPM section, the shared partiType is not updated here.
								if ( jsonObj.has("PartiTypeCode") ) {
									if ( !jsonObj.isNull("PartiTypeCode") ) {
										campaign.setPartiType(jsonObj.getInt("PartiTypeCode"));
									}
								}
								if ( jsonObj.has("Id") ) {
									if ( !jsonObj.isNull("Id") ) {
										campaign.setId(jsonObj.getString("Id"));
									}
								}
								if ( jsonObj.has("Key") ) {
									if ( !jsonObj.isNull("Key") ) {
										campaign.setAdKey(jsonObj.getString("Key"));
									}
								}
								if ( jsonObj.has("Reward") ) {
									if ( !jsonObj.isNull("Reward") ) {
										campaign.setReward(jsonObj.getInt("Reward"));
									}
								}
								if ( jsonObj.has("Title") ) {
									if ( !jsonObj.isNull("Title") ) {
										campaign.setAdTitle(jsonObj.getString("Title"));
									}
								}
								if ( jsonObj.has("Description") ) {
									if ( !jsonObj.isNull("Description") ) {
										campaign.setDescription(jsonObj.getString("Description"));
									}
								}
								if ( jsonObj.has("ClickUrl") ) {
									if ( !jsonObj.isNull("ClickUrl") ) {
										String clickUrl = jsonObj.getString("ClickUrl");
										if ( clickUrl != null && clickUrl.contains("https://") ) {
											//do nothing
										} else {
											clickUrl = clickUrl.replaceFirst("^http://", "https://");
										}
										campaign.setClickUrl(clickUrl);
									}
								}
								if ( jsonObj.has("CTA") ) {
									if ( !jsonObj.isNull("CTA") ) {
										campaign.setCta(jsonObj.getString("CTA"));
									}
								}
								if ( jsonObj.has("ImageUrl") ) {
									if ( !jsonObj.isNull("ImageUrl") ) {
										campaign.setImageUrl(jsonObj.getString("ImageUrl"));
										campaign.setMainImgUrl(jsonObj.getString("ImageUrl"));
									}
								}
								if ( jsonObj.has("IconUrl") ) {
									if ( !jsonObj.isNull("IconUrl") ) {
										campaign.setIconUrl(jsonObj.getString("IconUrl"));
									}
								}
								if ( jsonObj.has("IntegrationTypeCode") ) {
									if ( !jsonObj.isNull("IntegrationTypeCode") ) {
										campaign.setIntegrationType(jsonObj.getInt("IntegrationTypeCode"));
									}
								}
								if ( jsonObj.has("ConditionText") ) {
									if ( !jsonObj.isNull("ConditionText") ) {
										campaign.setConditionText(jsonObj.getString("ConditionText"));
									}
								}
								// Defaults to 31 when missing or null, matching the Webtoon
								// section.
								if ( jsonObj.has("RewardConditionSec") ) {
									if ( !jsonObj.isNull("RewardConditionSec") ) {
										campaign.setRewardConditionSec(jsonObj.getInt("RewardConditionSec"));
									} else {
										campaign.setRewardConditionSec(31);
									}
								} else {
									campaign.setRewardConditionSec(31);
								}
								if ( jsonObj.has("UseWebViewCache") ) {
									if ( !jsonObj.isNull("UseWebViewCache") ) {
										campaign.setUseWebViewCache(jsonObj.getBoolean("UseWebViewCache"));
									}
								}
								if ( jsonObj.has("WebViewScrollThreshold") ) {
									if ( !jsonObj.isNull("WebViewScrollThreshold") ) {
										campaign.setWebViewScrollThreshold(jsonObj.getInt("WebViewScrollThreshold"));
									}
								}
								if ( jsonObj.has("LandingWebBrowser") ) {
									if ( !jsonObj.isNull("LandingWebBrowser") ) {
										campaign.setLandingWebBrowser(jsonObj.getBoolean("LandingWebBrowser"));
									} else {
										campaign.setLandingWebBrowser(false);
									}
								} else {
									campaign.setLandingWebBrowser(false);
								}
																
								campaign.setScheduled(false);
								campaign.setRewardUnit(cr.getRewardCurrency());
								
								_list.add( campaign );
							}
						}
					}
				}
			} catch ( Exception ex ) {
				// Only printed; _list still holds everything added before the failure and is
				// stored below.
				ex.printStackTrace();
			}
			
			// Reached only when the Scheduled and regular sections finished without throwing;
			// otherwise campaigns is never set on cr.
			cr.setCampaigns( _list );
		} catch ( Exception ex ) {
			// Catches JSON errors from the header, the Scheduled and the regular sections; cr is
			// still returned with the fields set so far.
			ex.printStackTrace();
		}
		
		return cr;
	}

	/**
	 * Reads one campaign object with the field set of the regular list section, without step
	 * messages, RewardConditionSec or the type-10 check. Any exception makes it return null, so
	 * unlike the list parser, callers must handle a null result.
	 */
	public static Campaign parseCampaign(Context context, String jsonString){
		Campaign campaign = new Campaign();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			if ( jsonObj.has("Auth") ) {
				if ( !jsonObj.isNull("Auth") ) {
					campaign.setAuth(jsonObj.getString("Auth"));
				}
			}
			if ( jsonObj.has("Desc") ) {
				if ( !jsonObj.isNull("Desc") ) {
					campaign.setDescription(jsonObj.getString("Desc"));
				}
			}
			if ( jsonObj.has("IconImgURL") ) {
				if ( !jsonObj.isNull("IconImgURL") ) {
					campaign.setIconUrl(jsonObj.getString("IconImgURL"));
				}
			}
			if ( jsonObj.has("IsChoiceOffer") ) {
				if ( !jsonObj.isNull("IsChoiceOffer") ) {
					campaign.setChoiceOffer(jsonObj.getBoolean("IsChoiceOffer"));
				}
			}
			if ( jsonObj.has("Key") ) {
				if ( !jsonObj.isNull("Key") ) {
					campaign.setKey(jsonObj.getString("Key"));
				}
			}
			if ( jsonObj.has("PackageName") ) {
				if ( !jsonObj.isNull("PackageName") ) {
					campaign.setPackageName(jsonObj.getString("PackageName"));
				}
			}
			if ( jsonObj.has("PartiTypeCode") ) {
				if ( !jsonObj.isNull("PartiTypeCode") ) {
					campaign.setPartiType(jsonObj.getInt("PartiTypeCode"));
				}
			}
			if ( jsonObj.has("BadgeTypeCode") ) {
				if ( !jsonObj.isNull("BadgeTypeCode") ) {
					campaign.setBadgeType(jsonObj.getInt("BadgeTypeCode"));
				}
			}
			if ( jsonObj.has("IsOverseaOffer") ) {
				if ( !jsonObj.isNull("IsOverseaOffer") ) {
					campaign.setOverseaOffer(jsonObj.getBoolean("IsOverseaOffer"));
				}
			}
			
			boolean isTarget = false;
			try {
				if ( jsonObj.has("TargetPackageName") ) {
					if ( !jsonObj.isNull("TargetPackageName") ) {
						String targetPackage = jsonObj.getString("TargetPackageName");
						if ( targetPackage != null && targetPackage.length() > 0  ) {
							JSONArray targealJsonArray = new JSONArray(targetPackage);
							String[] targealArray = new String[targealJsonArray.length()];
							for ( int i = 0; i < targealJsonArray.length(); i++ ) {
								targealArray[i] = targealJsonArray.getString(i);
							}
							if ( targealArray != null ) {
								if ( targealArray.length > 0 ) {
									isTarget = false;
									for ( int i = 0; i < targealArray.length; i++ ) {
										try {
											targealArray[i] = targealArray[i].trim();
											if ( targealArray[i] != null && targealArray[i].length() > 0 ) {
												isTarget = isPackageInstalled(context, targealArray[i]);
												if ( isTarget ) {
													break;
												} else {
													isTarget = false;
												}
											}
										} catch ( Exception ex ) {
											isTarget = false;
										}
									}
								} else {
									isTarget = true;
								}
							} else {
								isTarget = true;
							}
						} else {
							isTarget = true;
						}
					} else {
						isTarget = true;
					}
				} else {
					isTarget = true;
				}
			} catch ( Exception ex ) {
				isTarget = true;
			}
			
			try {
				if ( isTarget ) {
					if ( jsonObj.has("DetargetPackageName") ) {
						if ( !jsonObj.isNull("DetargetPackageName") ) {
							String detargetPackage = jsonObj.getString("DetargetPackageName");
							if ( detargetPackage != null && detargetPackage.length() > 0  ) {
								JSONArray detargealJsonArray = new JSONArray(detargetPackage);
								String[] detargealArray = new String[detargealJsonArray.length()];
								for ( int i = 0; i < detargealJsonArray.length(); i++ ) {
									detargealArray[i] = detargealJsonArray.getString(i);
								}
								if ( detargealArray != null ) {
									if ( detargealArray.length > 0 ) {
										for ( int i = 0; i < detargealArray.length; i++ ) {
											try {
												detargealArray[i] = detargealArray[i].trim();
												if ( detargealArray[i] != null && detargealArray[i].length() > 0 ) {
													isTarget = !isPackageInstalled(context, detargealArray[i]);
													if ( !isTarget ) {
														break;
													} else {
														isTarget = true;
													} 
												}
											} catch ( Exception ex ) {
												isTarget = true;
											}
										}
									}
								}
							}
						}
					}
				}
			} catch ( Exception ex ) {
				
			}
			
			if ( jsonObj.has("Reward") ) {
				if ( !jsonObj.isNull("Reward") ) {
					campaign.setRewardText(jsonObj.getString("Reward"));
				}
			}
			// Title fills both title and feedTitle; a FeedTitle key read later replaces just the
			// feed title.
			if ( jsonObj.has("Title") ) {
				if ( !jsonObj.isNull("Title") ) {
					campaign.setTitle(jsonObj.getString("Title"));
					campaign.setFeedTitle(jsonObj.getString("Title"));
				}
			}
			if ( jsonObj.has("IsSpecialOffer") ) {
				if ( !jsonObj.isNull("IsSpecialOffer") ) {
					campaign.setSpecialOffer(jsonObj.getBoolean("IsSpecialOffer"));
				}
			}
			// SpecialOfferImgURL sets the main image, and FeedMainImgURL below overrides it when
			// present.
			if ( jsonObj.has("SpecialOfferImgURL") ) {
				if ( !jsonObj.isNull("SpecialOfferImgURL") ) {
					campaign.setSpecialOfferImgUrl(jsonObj.getString("SpecialOfferImgURL"));
					campaign.setMainImgUrl(jsonObj.getString("SpecialOfferImgURL"));
				}
			}
			if ( jsonObj.has("RewardCondition") ) {
				if ( !jsonObj.isNull("RewardCondition") ) {
					campaign.setRewardCondition(jsonObj.getString("RewardCondition"));
				}
			}
			if ( jsonObj.has("UseRedirectURL") ) {
				if ( !jsonObj.isNull("UseRedirectURL") ) {
					campaign.setUseRedirectUrl( jsonObj.getBoolean("UseRedirectURL") );
				}
			}
			if ( jsonObj.has("RedirectURL") ) {
				if ( !jsonObj.isNull("RedirectURL") ) {
					campaign.setRedirectUrl( jsonObj.getString("RedirectURL") );
				}
			}
			// The nested RewardDetail object supplies the quantity as a long and the unit as a
			// string.
			if ( jsonObj.has("RewardDetail") ) {
				if ( !jsonObj.isNull("RewardDetail") ) {
					JSONObject _o = new JSONObject( jsonObj.getString("RewardDetail") );
					if ( _o.has("Quantity") ) {
						if ( !_o.isNull("Quantity") ) {
							campaign.setRewardQuantity( _o.getLong("Quantity") );
						}
					}
					if ( _o.has("Unit") ) {
						if ( !_o.isNull("Unit") ) {
							campaign.setRewardUnit( _o.getString("Unit") );
						}
					}
				}
			}
			if ( jsonObj.has("FeedTitle") ) {
				if ( !jsonObj.isNull("FeedTitle") ) {
					campaign.setFeedTitle( jsonObj.getString("FeedTitle") );
				}
			}
			if ( jsonObj.has("FeedDesc") ) {
				if ( !jsonObj.isNull("FeedDesc") ) {
					campaign.setFeedDesc( jsonObj.getString("FeedDesc") );
				}
			}
			if ( jsonObj.has("FeedMainImgURL") ) {
				if ( !jsonObj.isNull("FeedMainImgURL") ) {
					campaign.setMainImgUrl( jsonObj.getString("FeedMainImgURL") );
				}
			}
			if ( jsonObj.has("FeedDetailImgURL") ) {
				if ( !jsonObj.isNull("FeedDetailImgURL") ) {
					campaign.setFeedDetailImgUrl( jsonObj.getString("FeedDetailImgURL") );
				}
			}
			if ( jsonObj.has("FeedParticipationStep") ) {
				if ( !jsonObj.isNull("FeedParticipationStep") ) {
					campaign.setFeedParticipationStep( jsonObj.getString("FeedParticipationStep") );
				}
			}
			if ( jsonObj.has("FeedParticipationImgURL") ) {
				if ( !jsonObj.isNull("FeedParticipationImgURL") ) {
					campaign.setFeedParticipationImgUrl( jsonObj.getString("FeedParticipationImgURL") );
				}
			}
			if ( jsonObj.has("FeedMustReadDesc") ) {
				if ( !jsonObj.isNull("FeedMustReadDesc") ) {
					campaign.setFeedMustReadDesc( jsonObj.getString("FeedMustReadDesc") );
				}
			}
						
			// The single campaign is always marked as not scheduled.
			campaign.setScheduled(false);						
			
		} catch ( Exception ex ) {
			// Any failure, including a malformed input string, discards the partly filled
			// campaign.
			return null;
		}
		
		return campaign;
	}


	/**
	 * Never returns an empty list: when parsing fails or finds no entries, a single default tab
	 * with number 0 and a fixed title is returned.
	 */
	public static List<SubTab> parseSubTabs(Context context, String jsonString) {		
		List<SubTab> _list = new ArrayList<SubTab>();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonString);			
			
			if ( jsonObj.has("SubTabInfos") ) {
				if ( !jsonObj.isNull("SubTabInfos") ) {
					// getJSONArray throws if SubTabInfos is not an array; the catch then leaves
					// the list empty, and the finally block adds the default tab.
					JSONArray _jsonInfos = jsonObj.getJSONArray("SubTabInfos");
					
					if ( _jsonInfos != null && _jsonInfos.length() > 0 ) {
						for ( int i = 0; i < _jsonInfos.length(); i++ ) {
							JSONObject _json = _jsonInfos.getJSONObject(i);
							// A tab is added for every array entry, even one without SubTabNo or
							// SubTabTitle, so those fields keep the SubTab defaults.
							SubTab ti = new SubTab();
							if (_json.has("SubTabNo") ) {
								if ( !_json.isNull("SubTabNo") ) {
									ti.setSubTabNo( _json.getInt("SubTabNo") );
								}
							}
							if ( _json.has("SubTabTitle") ) {
								if ( !_json.isNull("SubTabTitle") ) {
									ti.setSubTabTitle( _json.getString("SubTabTitle") );
								}
							}
							
							_list.add(ti);
						}
					}
				}
			}			
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			// Runs after a normal finish and after the catch; a failure partway through a
			// non-empty list keeps the tabs read so far and adds no default.
			if ( _list.size() == 0 ) {
				SubTab ti = new SubTab();
				ti.setSubTabTitle("전체");
				ti.setSubTabNo(0);
				_list.add(ti);
			}
		}
		
		return _list;
	}
	
	/**
	 * Asks the PackageManager for the application info of the name with flags 0; a normal return
	 * means installed, while a lookup that throws, such as for a package not found, yields false.
	 */
	private static boolean isPackageInstalled( Context context, String packagename ) {
		boolean result = false;
		
		try {
			PackageManager pm = context.getPackageManager();
			pm.getApplicationInfo(packagename, 0);
			
			result = true;
			
		} catch ( Exception ex ) {
			result = false;
		}
		
		return result;
	}
}
