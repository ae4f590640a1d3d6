// Stand-in for TextBannerView's obfuscated ITextBannerItemClickListener (text banner library,
// served by no registry here).
package com.superluo.textbannerlibrary;

public interface a_2 {
    /** onItemClick(data, position) */
    void a(String data, int position);
}
