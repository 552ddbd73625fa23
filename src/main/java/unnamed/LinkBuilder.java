/*
 * Builder that turns the text of each registered link into clickable spans in a TextView. Callers
 * obtain it with on, add links, and then call build. build copies the view's current text into a
 * SpannableString, marks each occurrence, sets the text back and installs LinkMovementMethod.
 * LinkSpan forwards clicks to the link's listener and paints the span with the link's colour.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;

/** Makes the texts of links clickable where they occur in a TextView's current text. */
public class LinkBuilder {

    private final TextView textView;
    private final List<Link> links = new ArrayList<Link>();

    private LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public static LinkBuilder on(TextView textView) {
        return new LinkBuilder(textView);
    }

    public LinkBuilder addLinks(List<Link> links) {
        this.links.addAll(links);
        return this;
    }

    /**
     * Marks every occurrence of each link's text (links with empty or null text are skipped) as
     * a clickable span in the link's colour and underline, and lets the TextView follow clicks
     * on them.
     */
    public void build() {
        CharSequence current = textView.getText();
        // Span positions refer to the text as it is now, so build must come after the text is set,
        // and a later setText drops the spans.
        SpannableString text = new SpannableString(current == null ? "" : current);
        String plain = text.toString();
        for (Link link : links) {
            String linkText = link.getText();
            if (linkText == null || linkText.length() == 0) {
                continue;
            }
            int start = plain.indexOf(linkText);
            while (start >= 0) {
                int end = start + linkText.length();
                text.setSpan(new LinkSpan(link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resuming the search at end keeps occurrences from overlapping: "aa" in "aaaa" is
                // marked at 0 and 2, not at 1.
                start = plain.indexOf(linkText, end);
            }
        }
        textView.setText(text);
        // Without a movement method, the TextView does not pass clicks on to
        // ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static class LinkSpan extends ClickableSpan {

        private final Link link;

        LinkSpan(Link link) {
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            if (link.getOnClickListener() != null) {
                link.getOnClickListener().onClick(link.getText());
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // A colour of 0 falls back to the paint's link colour, so fully transparent black
            // cannot be chosen as a link colour.
            paint.setColor(link.getTextColor() != 0 ? link.getTextColor() : paint.linkColor);
            paint.setUnderlineText(link.isUnderlined());
        }
    }
}
