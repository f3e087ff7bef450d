package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo.DefnInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
	@SuppressWarnings("rawtypes")
	private HashMap mDefList;
	
	IPlayerBase mMediaPlayer;
	TVK_PlayerVideoInfo mVideoInfo;
	IBulletManager 		mBulletManager;
	
	PlayerMgrState mMgrState;
	boolean mIsLogShow;
	int mLogWidth;
	int mLogHeight;
	int mLogX;
	int mLogY;
	Context mContext;
	private String mReqPlayDef;
	private OnFreeNewWorkFlowListener 	mOnFreeNewWorkFlowListener;
	private int mTcpTimeoutMilliSec;
	private int mRetryTimes;
	int mMediaFormat;
	
	private int choosePlayer() {
		try {
			if (mMgrState.ordinal() < PlayerMgrState.STATE_CGIED.ordinal())
				throw new Exception("choosePlayer, state error: " + mMgrState);
			boolean bDownload = false;
			if (mVideoInfo.getPlayType() == 4 || mVideoInfo.getPlayType() == 5) {
				bDownload = true;
			}
			if (bDownload) {
				return PlayerStrategy.selectPlayer(mContext, mVideoInfo, mReqPlayDef, 0);
			}
			return PlayerStrategy.selectPlayer(mContext, mVideoInfo, mReqPlayDef, mMediaFormat);
		} catch (Throwable e) {
			throw rethrow$(e);
		}
	}
	
	@Override
	public String getCurrentSubText() {
		if (mMediaPlayer == null)
			return "";
		return mMediaPlayer.getCurrentSubText();
	}
	
	@Override
	public boolean setExternalSubtitlePath(String path, String subtitleLang) {
		if (mMediaPlayer == null)
			return false;
		return mMediaPlayer.setExternalSubtitlePath(path, subtitleLang);
	}
	
	@Override
	public String[] getSubtitleList() {
		if (mMediaPlayer == null)
			return null;
		return mMediaPlayer.getSubtitleList();
	}
	
	@Override
	public boolean setCurrentSubtitle(int index) {
		if (mMediaPlayer == null)
			return false;
		return mMediaPlayer.setCurrentSubtitle(index);
	}
	
	@Override
	public String[] getAudioTrackList() {
		if (mMediaPlayer == null)
			return null;
		return mMediaPlayer.getAudioTrackList();
	}
	
	@Override
	public boolean setCurrentAudioTrack(int index) {
		if (mMediaPlayer == null)
			return false;
		return mMediaPlayer.setCurrentAudioTrack(index);
	}

	private TVK_NetVideoInfo dealDefinitionList(TVK_NetVideoInfo netVideoInfo) {
		if (netVideoInfo == null)
			return null;

		if (netVideoInfo.getCurDefinition() == null) {
			DefnInfo defInfo = new TVK_NetVideoInfo.DefnInfo();
			defInfo.setmDefn("hd");
			defInfo.setmDefnName((String) mDefList.get("hd"));
			defInfo.setVip(0);
			netVideoInfo.setCurDefinition(defInfo);
		} else {
			netVideoInfo.setCurDefinition(dealDef(netVideoInfo.getCurDefinition()));
		}
		if (netVideoInfo.getDefinitionList() == null) {
			netVideoInfo.addDefinition(netVideoInfo.getCurDefinition());
		}
		return netVideoInfo;
	}
	
	/**
	 * Adds a definition to the video info. An "hd" entry whose name differs from the
	 * default "hd" name replaces an existing "hd" entry; one with the default name is
	 * not added when an "hd" entry is already present.
	 */
	private TVK_NetVideoInfo addDefinition2VideoInfo(TVK_NetVideoInfo vInfo, DefnInfo defnInfo) {
		DefnInfo defInfo = dealDef(defnInfo);
		DefnInfo shouldnoInfo = null;
		boolean isNeedAdd = true;
		boolean isNeedRemove = false;
		if(defInfo.getmDefn().equalsIgnoreCase("hd") && vInfo.getDefinitionList() != null){
			for (DefnInfo info : vInfo.getDefinitionList()) {
				if(info.getmDefn().compareToIgnoreCase("hd") == 0 ){
					if(defInfo.getmDefnName().compareToIgnoreCase((String) mDefList.get("hd")) != 0){
						isNeedAdd = true;
						isNeedRemove = true;
						shouldnoInfo =info;
					}else{
						isNeedAdd = false;
						isNeedRemove = false;
						shouldnoInfo =null;
					}
					
					break;
				}
			}
		}
		
		if (vInfo.getDefinitionList() != null&&isNeedRemove&&shouldnoInfo!=null) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "isNeedRemove");
			vInfo.getDefinitionList().remove(shouldnoInfo);
		}
		
		if(isNeedAdd){
			vInfo.addDefinition(defInfo);
		}
		
		return vInfo;
	}

	
	private TVK_NetVideoInfo.DefnInfo dealDef(DefnInfo defnInfo) {
		if (defnInfo == null)
			return null;
		if (defnInfo.getmDefn().equalsIgnoreCase("mp4")) {
			defnInfo.setmDefn("hd");
			defnInfo.setmDefnName((String) mDefList.get("hd"));
		}
		if (TextUtils.isEmpty(defnInfo.getmDefnName())) {
			defnInfo.setmDefnName((String) mDefList.get(defnInfo.getmDefn()));
		}
		return defnInfo;
	}
	
	final TVK_NetVideoInfo getNetVInfoLive(String response) {
        try {
            if (TextUtils.isEmpty(response))
                throw new Exception("get live vinfo return null");
            TVK_NetVideoInfo netVInfo = new TVK_NetVideoInfo();
            if (response.contains("<?xml")) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                try {
                    // keep external entities in the response from being resolved
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                    // the parser does not offer these features; it is used as it is
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new StringReader(
                        response)));
                NodeList fns = doc.getElementsByTagName("fn");
                NodeList fnnames = doc.getElementsByTagName("fnname");
                if (fns != null && fnnames != null) {

                    for (int i = 0; i < fns.getLength(); i++) {
                        DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
                        defnInfo.setmDefn(fns.item(i).getTextContent());
                        defnInfo.setmDefnName(fnnames.item(i)
                                .getTextContent());
                        netVInfo = addDefinition2VideoInfo(netVInfo, defnInfo);
                    }
                }

                NodeList defNode = doc.getElementsByTagName("defn");
                DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
                if (defNode != null) {
                    defnInfo.setmDefn(defNode.item(0).getTextContent());
                    defnInfo.setmDefnName((String) mDefList.get(defNode.item(
                            0).getTextContent()));
                    netVInfo.setCurDefinition(dealDef(defnInfo));
                }

                NodeList playNodes = doc.getElementsByTagName("playtime");
                if (playNodes != null) {
                    netVInfo.setPlayTime(Integer.parseInt(playNodes.item(0)
                            .getTextContent()));

                }
                NodeList preplayNodes = doc
                        .getElementsByTagName("totalplaytime");
                if (preplayNodes != null) {
                    netVInfo.setPrePlayTime(Integer.parseInt(preplayNodes
                            .item(0).getTextContent()));
                }

                NodeList danmuflagNodes = doc
                        .getElementsByTagName("bullet_flag");
                if (danmuflagNodes != null) {
                    netVInfo.setDanmuState(Integer.parseInt(danmuflagNodes
                            .item(0).getTextContent()));
                }

                NodeList Ispay = doc
                        .getElementsByTagName("ispay");
                if (Ispay != null) {
                    netVInfo.setNeedPay(Integer.parseInt(Ispay.item(0).getTextContent()));
                }

                NodeList userpay = doc.getElementsByTagName("isuserpay");
                if (userpay != null) {
                    netVInfo.setPay(Integer
                            .parseInt(userpay.item(0).getTextContent()));
                }

                NodeList previewcnt = doc
                        .getElementsByTagName("previewcnt");
                if (previewcnt != null) {
                    netVInfo.setPrePlayCountPerDay(Integer
                            .parseInt(previewcnt.item(0).getTextContent()));
                }

                NodeList restpreviewcnt = doc
                        .getElementsByTagName("restpreviewcnt");
                if (restpreviewcnt != null) {
                    netVInfo.setRestPrePlayCount(Integer
                            .parseInt(restpreviewcnt.item(0).getTextContent()));
                }
            } else {
                JSONObject rootjson = new JSONObject(response);
                if (rootjson.has("iretcode")) {
                    netVInfo.setRetCode(rootjson.getInt("iretcode"));
                }
                if (rootjson.has("type")) {
                    netVInfo.setSubErrType(rootjson.getInt("type"));
                }
                if (rootjson.has("errinfo")) {
                    netVInfo.setErrInfo(rootjson.getString("errinfo"));
                }
                if (rootjson.has("defn")) {
                    TVK_NetVideoInfo.DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
                    defnInfo.setmDefn(rootjson.getString("defn"));
                    defnInfo.setmDefnName((String) mDefList.get(rootjson
                            .getString("defn")));
                    netVInfo.setCurDefinition(dealDef(defnInfo));
                }
                if (rootjson.has("formats")) {
                    JSONArray formats = rootjson.getJSONArray("formats");
                    for (int i = 0; i < formats.length(); i++) {
                        DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
                        if (formats.getJSONObject(i).has("fn")) {
                            defnInfo.setmDefn(formats
                                    .getJSONObject(i).getString("fn"));
                        }
                        if (formats.getJSONObject(i).has("fnname")) {
                            defnInfo.setmDefnName(formats
                                    .getJSONObject(i).getString("fnname"));
                        }
                        if (formats.getJSONObject(i).has("vip")) {
                            defnInfo.setVip(formats
                                    .getJSONObject(i).getInt("vip"));
                        }

                        if (formats.getJSONObject(i).has("id")) {
                        }

                        if (formats.getJSONObject(i).has("defnname")) {
                        }

                        if (formats.getJSONObject(i).has("defnrate")) {
                        }

                        // fill in the current definition's name from the matching format
                        if (netVInfo.getCurDefinition() != null
                                && TextUtils.isEmpty(netVInfo
                                        .getCurDefinition().getmDefnName())) {
                            TVK_NetVideoInfo.DefnInfo defInfo = netVInfo
                                    .getCurDefinition();
                            if (defInfo.getmDefn().equalsIgnoreCase(
                                    defnInfo.getmDefn())) {
                                defInfo.setmDefnName(defnInfo.getmDefnName());
                                defInfo.setVip(defnInfo.isVip());
                            }
                        }
                        netVInfo = addDefinition2VideoInfo(netVInfo,defnInfo);
                    }
                }

                if (rootjson.has("playtime")) {
                    netVInfo.setPlayTime(rootjson.getInt("playtime"));
                }

                if (rootjson.has("totalplaytime")) {
                    netVInfo.setPrePlayTime(rootjson
                            .getInt("totalplaytime"));
                }

                if (rootjson.has("ispay")) {
                    netVInfo.setNeedPay(rootjson.getInt("ispay"));
                }

                if (rootjson.has("isuserpay")) {
                    netVInfo.setPay(rootjson.getInt("isuserpay"));
                }

                if (rootjson.has("previewcnt")) {
                    netVInfo.setPrePlayCountPerDay(rootjson
                            .getInt("previewcnt"));
                }

                if (rootjson.has("restpreviewcnt")) {
                    netVInfo.setRestPrePlayCount(rootjson
                            .getInt("restpreviewcnt"));
                }

                if (rootjson.has("iretcode")) {
                    netVInfo.setRetCode(rootjson.getInt("iretcode"));
                }

                if (rootjson.has("type")) {
                    netVInfo.setSubErrType(rootjson.getInt("type"));
                }

                if (rootjson.has("errinfo")) {
                    netVInfo.setErrInfo(rootjson.getString("errinfo"));
                }

                if (rootjson.has("bullet_flag")) {
                    netVInfo.setDanmuState(rootjson.getInt("bullet_flag"));
                }
            }
            netVInfo = dealDefinitionList(netVInfo);
            return netVInfo;
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }
	
	final TVK_NetVideoInfo getNetVInfo(String response) {
		try {
			if (TextUtils.isEmpty(response))
				throw new Exception("param is null or empty");
			TVK_NetVideoInfo netVInfo = new TVK_NetVideoInfo();

			if (response.contains("<?xml")) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				try {
					// keep external entities in the response from being resolved
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// the parser does not offer these features; it is used as it is
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(new StringReader(
						response)));

				String fid = "";
				String formatcname = "";
				int sl = 0;
				NodeList fi = doc.getElementsByTagName("fi");
				for (int j = 0; j < fi.getLength(); j++) {
					fid = "";
					formatcname = "";
					sl = 0;
					NodeList fi_childList = fi.item(j).getChildNodes();
					for (int k = 0; k < fi_childList.getLength(); k++) {
						if (fi_childList.item(k).getNodeName()
								.equalsIgnoreCase("name")) {// format
							fid = fi_childList.item(k).getTextContent();
						} else if (fi_childList.item(k).getNodeName()
								.equalsIgnoreCase("br")) {

						} else if (fi_childList.item(k).getNodeName()
								.equalsIgnoreCase("sl")) {
							sl = Integer.parseInt(fi_childList.item(k)
									.getTextContent());
						} else if (fi_childList.item(k).getNodeName()
								.equalsIgnoreCase("cname")) {
							formatcname = fi_childList.item(k).getTextContent();
						}
					}
					DefnInfo info = new TVK_NetVideoInfo.DefnInfo();
					info.setmDefn(fid);
					if (!TextUtils.isEmpty(formatcname)) {
						info.setmDefnName(Utils
								.convertDefnName(formatcname));
					} else {
						info.setmDefnName((String) mDefList.get(fid));
					}
					if (sl == 1) {
						netVInfo.setCurDefinition(info);
					}
					netVInfo = addDefinition2VideoInfo(netVInfo,info);
				}

				NodeList vi = doc.getElementsByTagName("vi");
				for (int j = 0; j < vi.getLength(); j++) {
					NodeList vi_childList = vi.item(j).getChildNodes();
					for (int k = 0; k < vi_childList.getLength(); k++) {
						if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("dm")) {
							netVInfo.setDanmuState(Integer
									.parseInt(vi_childList.item(k)
											.getTextContent()));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("ch")) {
							netVInfo.setChargeState(Integer
									.parseInt(vi_childList.item(k)
											.getTextContent()));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("st")) {
							netVInfo.setState(Integer.parseInt(vi_childList
									.item(k).getTextContent()));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("td")) {
							netVInfo.setDuration((int) Utils.optDouble(vi_childList
									.item(k).getTextContent(),0));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("fs")) {
							netVInfo.setFileSize(Utils.optLong(vi_childList
									.item(k).getTextContent(),0));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("ti")) {
							netVInfo.setmTitle((vi_childList.item(k)
									.getTextContent()));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("targetid")) {
							String targetID = vi_childList.item(k)
									.getTextContent();
							if (mBulletManager != null)
								mBulletManager.settargetid(targetID);
						}
					}
				}

				NodeList preview = doc.getElementsByTagName("preview");
				if (preview.getLength() > 0) {
					netVInfo.setPreview(Utils.optInt(preview.item(0).getFirstChild()
							.getNodeValue(),0));
				}

				NodeList exem = doc.getElementsByTagName("exem");
				if (exem.getLength() > 0) {
					netVInfo.setmExem(Utils.optInt(exem.item(0).getFirstChild()
							.getNodeValue(),0));
				}
				
				NodeList ll = doc.getElementsByTagName("li");
				if (ll != null && ll.getLength() >= 1) {
					NodeList childNode = ll.item(0).getChildNodes();
					if (childNode != null) {
						for (int i = 0; i < childNode.getLength(); i++) {
							if (childNode.item(i).getNodeName().equalsIgnoreCase("h")) {
								mLogHeight = Utils.optInt(childNode.item(i).getTextContent(),0);
							}
							else if (childNode.item(i).getNodeName().equalsIgnoreCase("w")) {
								mLogWidth = Utils.optInt(childNode.item(i).getTextContent(),0);
							}
							else if (childNode.item(i).getNodeName().equalsIgnoreCase("x")) {
								mLogX = Utils.optInt(childNode.item(i).getTextContent(),0);
							}
							else if (childNode.item(i).getNodeName().equalsIgnoreCase("y")) {
								mLogY = Utils.optInt(childNode.item(i).getTextContent(),0);
							}
							else if (childNode.item(i).getNodeName().equalsIgnoreCase("show")) {
								int show = Utils.optInt(childNode.item(i).getTextContent(),0);
								if ( show == 0) {
									mIsLogShow = false;
								} else {
									mIsLogShow = true;
								}
							}
						}
					}
				}
			} else {
				JSONObject rootJObj = new JSONObject(response);
				if ("o".equals(rootJObj.getString("s"))) {
					JSONObject fl = rootJObj.getJSONObject("fl");
					JSONArray fi = fl.getJSONArray("fi");
					// name and cname carry over from the previous entry when missing
					String fid = "";
					String formatcname = "";
					for (int i = 0; i < fi.length(); i++) {
						DefnInfo info = new TVK_NetVideoInfo.DefnInfo();

						if (fi.getJSONObject(i).has("name")) {
							fid = fi.getJSONObject(i).optString("name");
						}

						if (fi.getJSONObject(i).has("cname")) {
							formatcname = fi.getJSONObject(i).optString("cname");
						}
						info.setmDefn(fid);
						if (!TextUtils.isEmpty(formatcname)) {
							info.setmDefnName(Utils
									.convertDefnName(formatcname));
						} else {
							info.setmDefnName((String) mDefList.get(fid));
						}

						if (fi.getJSONObject(i).optInt("sl") == 1) {
							netVInfo.setCurDefinition(info);
						}
						netVInfo = addDefinition2VideoInfo(netVInfo,info);
					}

					JSONObject vl = rootJObj.getJSONObject("vl");
					JSONArray vi = vl.getJSONArray("vi");

					if (vi.getJSONObject(0).has("dm")) {
						netVInfo.setDanmuState(Integer.parseInt(vi
								.getJSONObject(0).getString("dm")));
					}

					if (vi.getJSONObject(0).has("targetid")) {
						String targetID = vi.getJSONObject(0).getString(
								"targetid");
						if (mBulletManager != null)
							mBulletManager.settargetid(targetID);
					}

					if (vi.getJSONObject(0).has("ch")) {
						netVInfo.setChargeState(vi.getJSONObject(0).getInt(
								"ch"));
					}

					if (vi.getJSONObject(0).has("st")) {
						netVInfo.setState(vi.getJSONObject(0).getInt("st"));
					}

					if (vi.getJSONObject(0).has("td")) {
						netVInfo.setDuration((int) vi.getJSONObject(0)
								.getDouble("td"));
					}

					if (vi.getJSONObject(0).has("fs")) {
						netVInfo.setFileSize(vi.getJSONObject(0).getLong("fs"));
					}
					
					if (vi.getJSONObject(0).has("ll")) {
						JSONArray li = vi.getJSONObject(0).getJSONObject("ll").getJSONArray("li");
						mLogHeight = li.getJSONObject(0).getInt("h");
						mLogWidth = li.getJSONObject(0).getInt("w");
						mLogX = li.getJSONObject(0).getInt("x");
						mLogY = li.getJSONObject(0).getInt("y");
						int isShow = li.getJSONObject(0).getInt("show");
						
						if ( isShow == 0) {
								mIsLogShow = false;
							} else {
								mIsLogShow = true;
							}
					}
										
					if (rootJObj.has("preview")) {
						netVInfo.setPreview(rootJObj.getInt("preview"));
					}
					
				}
			}

			netVInfo = dealDefinitionList(netVInfo);
			
			return netVInfo;
		} catch (Throwable e) {
			throw rethrow$(e);
		}
	}
	
	public void setOnFreeNewWorkFlowListener(OnFreeNewWorkFlowListener listener) {
		mOnFreeNewWorkFlowListener = listener;
	}

	public enum PlayerMgrState {
		STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_COMPLETE, STATE_ERROR, STATE_STOPPED_CAN_CONTINUE
	}

	@Override
	public void setTcpTimeOut(int tcpTimeout, int retryTimes) {
		mTcpTimeoutMilliSec = tcpTimeout;
		mRetryTimes = retryTimes;
	}
	
}
