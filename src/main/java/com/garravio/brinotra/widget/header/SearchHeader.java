package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * A header with a search box (tapping it opens the search; its microphone opens voice search),
 * a back view (id new_back) and a right text (id search_right).
 */
public class SearchHeader extends LinearLayout {

    public interface searchClickLinstener {
        void callback();
    }

    public interface voiceClickLinstener {
        void callback();
    }

    private View newBack;
    private View searchBox;
    private View voice;
    private TextView searchText;
    private TextView searchRight;
    private View line;

    public SearchHeader(Context context) {
        this(context, null);
    }

    public SearchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_search_header, this, true);
        newBack = findViewById(R.id.new_back);
        searchBox = findViewById(R.id.search_box);
        voice = findViewById(R.id.search_voice);
        searchText = (TextView) findViewById(R.id.search_text);
        searchRight = (TextView) findViewById(R.id.search_right);
        line = findViewById(R.id.header_line);
    }

    /** The hint shown in the search box. */
    public void setSearchText(String text) {
        // This sets the box's text, not its hint property.
        searchText.setText(text);
    }

    public void setRightText(String text) {
        searchRight.setText(text);
    }

    public void setLineGone() {
        line.setVisibility(View.GONE);
    }

    public void setLeftVisibility(int visibility) {
        // visibility is View.VISIBLE, INVISIBLE or GONE.
        newBack.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        searchRight.setVisibility(visibility);
    }

    public void setLeftClickListener(View.OnClickListener l) {
        newBack.setOnClickListener(l);
    }

    public void setRightClickListener(View.OnClickListener l) {
        // This listener is on the right text only, not on the search box.
        searchRight.setOnClickListener(l);
    }

    /**
     * l is called on every tap of the box without a null check, so a null l throws on the first
     * tap.
     */
    public void setSearchClickListener(final searchClickLinstener l) {
        searchBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.callback();
            }
        });
    }

    /**
     * Same rule as the search box: a null l throws when the microphone is tapped.
     */
    public void setVoiceClickListener(final voiceClickLinstener l) {
        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.callback();
            }
        });
    }
}
