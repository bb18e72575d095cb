/*
 * Checks an HTTP endpoint by sending a request and testing the response, and builds the settings
 * panel used by it and by HttpPostControl. The client and request are created on the first check
 * and then kept. setSetting clears them when Timeout or URI changes, so the next check rebuilds
 * them. Subclasses override createRequest to change the request, and createPanel(Model, JPanel)
 * lets them insert a component under the URI rows.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.model.Model;
import com.quabelix.ui.components.ComponentFactory;
import com.quabelix.util.NoObfuscationName;
import com.quabelix.util.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

@NoObfuscationName
public class HttpGetControl extends DashboardControl {

    private HttpClient client;
    private HttpRequest request;
    private JPanel panel;

    @Override
    public final boolean check() throws Exception {
        if (client == null) {
            // Timeout is the connect timeout in milliseconds, 2000 by default, and bounds
            // connection setup only. A send that throws counts as a failed check under the Control
            // contract.
            client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofMillis(getIntSetting("Timeout", 2000)))
                    .build();
        }
        if (request == null) {
            request = createRequest();
        }

        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        // Criteria are tried in order and the first stored key decides. With none stored, any
        // response that arrives counts as success.
        if (getSettings().containsKey("CheckStatus")) {
            // The stored value is the spinner's number, so the default 200 applies only if the key
            // holds empty text.
            if (response.statusCode() == getIntSetting("CheckStatus", 200)) {
                return true;
            }
            return false;
        }
        if (getSettings().containsKey("CheckBody")) {
            String body = response.body();
            // Plain substring test on the whole body text.
            return body.contains(getSetting("CheckBody"));
        }
        if (getSettings().containsKey("CheckBodyRegexp")) {
            String body = response.body();
            // The pattern is compiled on every check. find accepts a match anywhere in the body,
            // so abc matches xabcx.
            Pattern pattern = Pattern.compile(getSetting("CheckBodyRegexp"));
            Matcher m = pattern.matcher(body);
            return m.find();
        }
        return true;
    }

    protected HttpRequest createRequest() throws URISyntaxException {
        // The Headers setting, such as X-Test=1,Accept=text/plain, gives the request headers.
        HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(getSetting("URI")));
        StringUtils.toMap(getSetting("Headers"), ',').forEach(builder::header);
        return builder.build();
    }

    @Override
    public JPanel createPanel(Model model) {
        return createPanel(model, null);
    }

    /**
     * Adds an extra UI part
     */
    protected final JPanel createPanel(Model model, JPanel extraComponent) {
        // The panel is built once and cached, so later calls return it and ignore both arguments.
        if (panel != null) {
            return panel;
        }
        JTextField uriField = new JTextField(30);
        JTextArea headerArea = new JTextArea(3, 30);
        headerArea.setToolTipText(getLocalString(model, "Headers.tooltip"));
        JRadioButton failTimeoutRadio = new JRadioButton(getLocalString(model, "FailTimeout"));
        int timeout = getIntSetting("Timeout", 2000);
        JSpinner timeoutSpinner = new JSpinner(new SpinnerNumberModel(timeout, 1, 10000, 100));
        JRadioButton failStatusRadio = new JRadioButton(getLocalString(model, "FailStatusCode"));
        int status = getIntSetting("CheckStatus", 200);
        // The status spinner steps by 100 within 100–600: arrow clicks move between 100, 200 and
        // so on, while a typed value can be any code in range.
        JSpinner statusSpinner = new JSpinner(new SpinnerNumberModel(status, 100, 600, 100));
        JRadioButton failContentRadio = new JRadioButton(getLocalString(model, "FailContent"));
        JTextField contentField = new JTextField(20);
        String failContent = getSetting("CheckBody");
        if (failContent != null) {
            contentField.setText(failContent);
        }
        JRadioButton failContentRegexpRadio = null;
        JTextField contentRegexpField = null;
        if (model.getApp().isPro()) {
            failContentRegexpRadio = new JRadioButton(getLocalString(model, "FailContentRegexp"));
            contentRegexpField = new JTextField(20);
            failContent = getSetting("CheckBodyRegexp");
            if (failContent != null) {
                contentRegexpField.setText(failContent);
            }
            // Regexp text that fails to compile turns red with the error as its tooltip and is not
            // stored. Only valid text reaches CheckBodyRegexp.
            bindText(contentRegexpField, "CheckBodyRegexp", text -> validateRegexp(text));
        }
        ComponentFactory.createButtonGroup(failTimeoutRadio, failStatusRadio,
                failContentRadio, failContentRegexpRadio);

        bindText(uriField, "URI", text -> {
            if (!model.getApp().isPro()) {
                if (text.startsWith("https://")) {
                    return "";
                }
                if (text.startsWith("http://")) {
                    return "http:// only supported in Control Dashboard Pro. Use https:// urls";
                }
                return "URI must start with https";
            }
            return "";
        });
        bindText(headerArea, "Headers");
        bindToggle(failTimeoutRadio, timeoutSpinner, "Timeout");
        bindToggle(failStatusRadio, statusSpinner, "CheckStatus");
        bindToggle(failContentRadio, contentField, "CheckBody");

        panel = new JPanel(new MigLayout("nogrid"));
        panel.add(new JLabel(getLocalString(model, "Title")), "wrap");
        panel.add(new JLabel(getLocalString(model, "URI")));
        panel.add(uriField, "wrap");
        if (model.getApp().isPro()) {
            panel.add(new JLabel(getLocalString(model, "Headers")));
            panel.add(new JScrollPane(headerArea), "wrap");
        }
        if (extraComponent != null) {
            panel.add(extraComponent, "wrap");
        }
        panel.add(failTimeoutRadio);
        panel.add(timeoutSpinner);
        panel.add(new JLabel("ms"), "wrap");
        panel.add(failStatusRadio);
        panel.add(statusSpinner, "wrap");
        panel.add(failContentRadio);
        panel.add(contentField, "wrap");
        if (model.getApp().isPro()) {
            panel.add(failContentRegexpRadio);
            panel.add(contentRegexpField, "wrap");
        }
        // Warn about Java 11.0.7 and older, which use a lot of CPU for https connections
        String javaVersion = System.getProperty("java.version");
        // Takes the third number as the update: 11.0.7 gives 7 and shows the warning, while
        // 11.0.12, 11.0.12.1 or 11.0.12-ea give 12 and do not.
        if (javaVersion.startsWith("11.0.")) {
            int update = Integer.parseInt(javaVersion.split("\\D")[2]);
            if (update <= 7) {
                panel.add(new JLabel("Please update Java version as Java " + javaVersion + " generates high cpu for https connections."), "wrap");
            }
        }
        return panel;
    }

    /**
     * Returns an empty string for a valid pattern, matching the bindText rule that empty means no
     * error.
     */
    private static String validateRegexp(String text) {
        try {
            Pattern.compile(text);
        } catch (PatternSyntaxException ex) {
            return "Invalid regular expression: " + ex.getMessage();
        }

        return "";
    }

    @Override
    public final void setSetting(String key, String value) {
        // Clearing the cached client and request here makes the next check rebuild them from the
        // new value.
        if (key.equals("Timeout")) {
            // Client will be regenerated
            client = null;
        }
        if (key.equals("URI")) {
            request = null;
        }
        // Storing CheckStatus drops CheckBody, and storing CheckBody drops CheckStatus. check
        // tests CheckStatus first, so a leftover key would otherwise decide the result. The
        // removal goes straight to the live map.
        if (key.equals("CheckStatus")) {
            getSettings().remove("CheckBody");
        }
        if (key.equals("CheckBody")) {
            getSettings().remove("CheckStatus");
        }
        super.setSetting(key, value);
    }

}
