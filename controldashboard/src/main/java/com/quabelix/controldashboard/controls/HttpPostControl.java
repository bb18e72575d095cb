/*
 * HTTP check that sends a POST with configured headers and body, adding a content editor to the
 * inherited panel.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.model.Model;
import com.quabelix.util.NoObfuscationName;
import com.quabelix.util.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpRequest;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

@NoObfuscationName
public class HttpPostControl extends HttpGetControl {

    @Override
    protected final HttpRequest createRequest() throws URISyntaxException {
        // Headers are parsed by StringUtils.toMap with a comma separator, and each pair becomes a
        // request header. The body is the Content setting sent as a string. HttpGetControl.check
        // caches the result and calls this again only after the cache is cleared.
        String headerText = getSetting("Headers");
        Map<String, String> headers = StringUtils.toMap(headerText, ',');
        HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(getSetting("URI")));
        headers.forEach((name, value) -> {
            builder.header(name, value);
        });
        return builder.POST(HttpRequest.BodyPublishers.ofString(getSetting("Content"))).build();
    }

    @Override
    public final JPanel createPanel(Model model) {
        JTextArea contentArea = new JTextArea(5, 30);
        bindText(contentArea, "Content");
        JPanel contentPanel = new JPanel(new MigLayout());
        contentPanel.add(new JLabel(getLocalString(model, "Content")));
        contentPanel.add(new JScrollPane(contentArea), "wrap");
        return createPanel(model, contentPanel);
    }

}
