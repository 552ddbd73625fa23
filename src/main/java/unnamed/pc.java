package unnamed;

import java.util.List;

import android.widget.TextView;

import com.klinker.android.link_builder.Link;

/**
 * LinkBuilder under the names some callers use: pc.This(textView).This(links).This() is
 * LinkBuilder.on(textView).addLinks(links).build().
 */
public class pc {

    private final LinkBuilder builder;

    private pc(LinkBuilder builder) {
        this.builder = builder;
    }

    public static pc This(TextView textView) {
        return new pc(LinkBuilder.on(textView));
    }

    public pc This(List<Link> links) {
        builder.addLinks(links);
        return this;
    }

    public void This() {
        builder.build();
    }
}
