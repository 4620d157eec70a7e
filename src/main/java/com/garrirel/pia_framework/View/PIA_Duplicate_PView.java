/*
 * Rebuilds a new PIA_View from an existing view's item_define map, where each entry maps an item
 * key to a string array. The array's first element names the item type and the rest are its
 * arguments, mostly integers read with Integer.parseInt. The pview_init entry sets the new view's
 * position and size, and the style entries are applied next. Every entry is then replayed through
 * the matching add method in the map's iteration order. Nested PIA_View items are rebuilt by
 * recursing on the source's itemview, so the whole tree is copied.
 */
package com.garrirel.pia_framework.View;

import java.util.Map;

public class PIA_Duplicate_PView {
    private final static String TAG = "PIA duplicate";

    /**
     * Returns null when the source has no pview_init entry; the copy is built with a null
     * callback, so no callback carries over from the source.
     */
    public static PIA_View get_view(PIA_View pview) {
        Map<String, String[]> item_define = pview.item_define;
        PIA_View p = null;
        if (item_define.containsKey("pview_init")) {
            String[] item = item_define.get("pview_init");
            // Elements 1 to 4 are x, y, width and height, e.g. values "0","10","320","50" give a
            // view at 0,10 sized 320 by 50 in the units PIA_View takes.
            p = new PIA_View(pview.context, Integer.parseInt(item[1]), Integer.parseInt(item[2]), Integer.parseInt(item[3]), Integer.parseInt(item[4]), null);
        }
        if (p == null) {
        } else {
            if (item_define.containsKey("pview_style")) {
                String[] item = item_define.get("pview_style");
                // Flags are read by matching the exact text true, so any other value, including
                // True, means false.
                p.style(item[1], item[2].equals("true"));
            }
            if (item_define.containsKey("pview_style2")) {
                String[] item = item_define.get("pview_style2");
                p.style(item[1], item[2].equals("true"), item[3], Integer.parseInt(item[4]));
            }
            // The init and style entries are visited here too and go through the same switch on
            // element 0; a type that matches no case is skipped.
            for (Map.Entry<String, String[]> entry : item_define.entrySet()) {
                String key = entry.getKey();
                String[] define = entry.getValue();
                String type = define[0];
                // A non-integer where a number is expected throws NumberFormatException, and a
                // short array throws ArrayIndexOutOfBoundsException, which ends the copy.
                switch (type) {
                    case "row":
                        // Rows and lines take no key, so their position among the other items
                        // follows only the map's iteration order.
                        p.add_row(Integer.parseInt(define[1]));
                        break;
                    case "line":
                        p.add_line(Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), define[4]);
                        break;
                    case "view":
                        // Items that take a key are registered under the same key in the copy, so
                        // lookups by name work on it as on the source.
                        p.add_view(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]));
                        break;
                    case "pia_view":
                        // The nested view is looked up in the source's itemview and duplicated
                        // recursively.
                        PIA_View pv = (PIA_View) pview.itemview.get(define[1]);
                        p.add_pia_view(PIA_Duplicate_PView.get_view(pv));
                        break;
                    case "label":
                        // For labels the text comes from element 7 rather than the key, with
                        // colour in element 5, size in 6 and font in 8.
                        p.add_label(define[7], Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5], Integer.parseInt(define[6]), define[8]);
                        break;
                    case "label_line":
                        p.add_label_line(define[7], Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5], Integer.parseInt(define[6]), define[8]);
                        break;
                    case "button":
                        p.add_button(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5], define[6], define[7], Integer.parseInt(define[8]), define[9]);
                        break;
                    case "image_button":
                        p.add_image_button(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5], Integer.parseInt(define[6]), Integer.parseInt(define[7]), define[8]);
                        break;
                    case "text_button":
                        p.add_text_button(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5], define[6], Integer.parseInt(define[7]), define[8]);
                        break;

                    case "switch":
                        p.add_switch(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), define[3].equals("true"));
                        break;
                    case "checkbox":
                        // The checkbox copy gets a null last argument, so whatever the source
                        // passed there is not carried over.
                        p.add_checkbox(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), define[3].equals("true"), null);
                        break;
                    case "text":
                        p.add_text(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5], Integer.parseInt(define[6]), define[7]);
                        break;
                    case "center_text":
                        p.add_center_text(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5], Integer.parseInt(define[6]), define[7]);
                        break;
                    case "right_text":
                        p.add_right_text(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5], Integer.parseInt(define[6]), define[7]);
                        break;
                    case "plaintext":
                        p.add_plaintext(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), define[4], Integer.parseInt(define[5]), define[6]);
                        break;
                    case "htmltext":
                        p.add_htmltext(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), define[4], Integer.parseInt(define[5]), define[6]);
                        break;
                    case "webview":
                        p.add_webview(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]));
                        break;
                    case "edittext":  //控件：手机单行输入
                        p.add_edittext(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), define[4], define[5], Integer.parseInt(define[6]));
                        break;
                    case "edittext_adv": //控件：手机单行输入
                        p.add_edittext_adv(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), define[4], define[5], Integer.parseInt(define[6]), Integer.parseInt(define[7]), Integer.parseInt(define[8]), define[9], define[10]);
                        break;
                    case "textarea": //控件：手机多行输入
                        p.add_textarea(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), Integer.parseInt(define[5]), define[6]);
                        break;
                    case "image":
                        p.add_image(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5].equals("true"), Integer.parseInt(define[6]), Integer.parseInt(define[7]), define[8]);
                        break;
                    case "static_image":
                        // Static images take their image name from element 6 and, like labels,
                        // ignore the key.
                        p.add_static_image(define[6], Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), Integer.parseInt(define[4]), define[5].equals("true"));
                        break;
                    case "picker":
                        p.add_picker(key, Integer.parseInt(define[1]), Integer.parseInt(define[2]), Integer.parseInt(define[3]), define[4], Integer.parseInt(define[5]), define[6].equals("true"), define[7], define[8]);
                        break;
                    default:
                        //如果ＰＶｉｅｗ有新的元件，請自己加
                }

            }
        }
        return p;
    }

    /**
     * Returns the same instance rather than a copy, so changes through either reference affect the
     * one view.
     */
    public static PIA_View xget_view(PIA_View pview) {
        return pview;
    }
}
