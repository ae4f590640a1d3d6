// Stand-in for TextBannerView's ITextBannerItemClickListener (text banner library, served by no
// registry here).
package com.superluo.textbannerlibrary.interfaces;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
