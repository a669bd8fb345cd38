package com.pelvevo.wallatmoudle.bean;

import com.github.gzuliyujiang.wheelview.contract.TextProvider;
import com.tortetra.android.common.base.BaseBean;

/**
 * One option of a picker wheel: an id, the text the wheel shows and a key (for a bound card: its
 * bindMedium, "bank(tail)" and the bank code).
 */
public class CardOption extends BaseBean implements TextProvider {
    private final int id;
    private final String name;
    private final String key;

    public CardOption(int id, String name, String key) {
        this.id = id;
        this.name = name;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String provideText() {
        return name;
    }
}
