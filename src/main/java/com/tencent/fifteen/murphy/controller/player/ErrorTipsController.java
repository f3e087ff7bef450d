package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.controller.player.error.ErrorManager;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.tip.TipInfo;
import com.tencent.fifteen.murphy.view.player.PlayerTipsView;
import com.tencent.fifteen.util.Logger;
import com.tencent.ona.player.event.Event;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ErrorTipsController extends PlayerEventHandler {

    /**
     * Package-visible because ErrorTipsHandler reads it to show its toast.
     */
    Context context;

    private final Handler handler;
    private EpisodeInfo episode;

    ErrorTipsController(Context context) {
        this.context = context;
        this.handler = new ErrorTipsHandler(this);
    }

    private void applyErrorTips(TipInfo tipInfo) {
        // Null or empty tips are left untouched.
        if (tipInfo == null || tipInfo.isEmpty()) {
            return;
        }
        if (ErrorManager.isSpecialError(tipInfo.getCode(), tipInfo.getLevel())) {
            ForbidInfo forbidInfo = parseForbidInfo(tipInfo.getMessage());
            // With exem "1" the reason text goes into the button URL field. If exinfo is
            // non-empty, its hyphens are removed and it is formatted into the reason string, so
            // "12-34" becomes "1234". Otherwise the fixed second reason string is used.
            if (forbidInfo != null && forbidInfo.getExem().equals("1")) {
                tipInfo.setState(PlayerTipsView.State.IPForb);
                tipInfo.setButtonText(context.getString(R.string.ip_forbidden_tip));
                String forbidReason = context.getString(R.string.ip_forbidden_reason2);
                String temp = forbidInfo.getExinfo();
                if (!TextUtils.isEmpty(temp)) {
                    temp = temp.replaceAll("-", "");
                    forbidReason = context.getString(R.string.ip_forbidden_reason, temp);
                }

                tipInfo.setButtonUrl(forbidReason);
            } else if (forbidInfo != null && forbidInfo.getExem().equals("2")) {
                if(episode != null){
                    tipInfo.setState(PlayerTipsView.State.CopyRight);
                    tipInfo.setHint(context.getString(R.string.copyright_restrictions_tip));
                } else{
                    tipInfo.setState(PlayerTipsView.State.Error);
                    tipInfo.setTitle(ErrorManager.getErrorMessage(tipInfo.getCode(), 8002));
                    tipInfo.setSubtitle(context.getString(R.string.report_error));
                }

            } else {
                tipInfo.setState(PlayerTipsView.State.Error);
                tipInfo.setTitle(ErrorManager.getErrorMessage(tipInfo.getCode(), tipInfo.getLevel()));
                tipInfo.setSubtitle(context.getString(R.string.report_error));
            }
        } else {
            tipInfo.setState(PlayerTipsView.State.Error);
            tipInfo.setTitle(ErrorManager.getErrorMessage(tipInfo.getCode(), tipInfo.getLevel()));
            tipInfo.setSubtitle(context.getString(R.string.report_error));
        }
    }


    private void onReset() {
    }


    @Override
    public boolean handleEvent(Event event) {
        switch (event.getId()) {
        case 11:
            // The message must be a TipInfo (or null), and it is changed in place.
            applyErrorTips((TipInfo) event.getMessage());
            break;
        case 10203:
            onReset();
            break;
        case 2:
            if(event.getMessage() instanceof EpisodeInfo){
                episode = (EpisodeInfo) event.getMessage();
            }
            break;
        }

        return false;
    }

    /**
     * Returns null for a null value and for any parse failure. A missing exinfo or exem element,
     * or an empty one, throws inside the try block; the error is logged and null comes back. The
     * first element of each name found anywhere under the root is used, and the string is encoded
     * with the platform default charset.
     */
    private ForbidInfo parseForbidInfo(String value) {
        if (value == null) {
            return null;
        }
        ForbidInfo exInfo = null;
        InputStream in = new ByteArrayInputStream(value.getBytes());

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // refuse DOCTYPE declarations so no external entity can be loaded
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException unsupported) {
                // Parsers that reject the feature still run, with entity reference expansion
                // turned off instead.
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(in);
            Element root = doc.getDocumentElement();

            NodeList exinfoList = root.getElementsByTagName("exinfo");
            Node exinfoNode = exinfoList.item(0);
            String exinfo = exinfoNode.getFirstChild().getNodeValue();

            NodeList exemList = root.getElementsByTagName("exem");
            Node exemNode = exemList.item(0);
            String exem = exemNode.getFirstChild().getNodeValue();

            exInfo = new ForbidInfo();
            exInfo.setExem(exem);
            exInfo.setExinfo(exinfo);

        } catch (Exception e) {
            Logger.error("ErrorController", e.toString());
        }

        return exInfo;
    }

    /**
     * Both fields start as empty strings and are set only after both values were read.
     */
    private static class ForbidInfo {

        String exem = "";
        String exinfo = "";

        public String getExem() {
            return exem;
        }

        public String getExinfo() {
            return exinfo;
        }

        public void setExem(String exem) {
            this.exem = exem;
        }

        public void setExinfo(String exinfo) {
            this.exinfo = exinfo;
        }
    }


}
