// Stand-in for the maker's core library (com.ren.core), which no registry serves: what a web page screen shows.
package com.ren.core.ui.vo;

import java.io.Serializable;

public class RWebViewVo implements Serializable {

    public String url;

    public String title;
}
