/**
 * 主菜单的文字
 */
public interface  MenuLabels {

    // 主菜单选项文字
    public static final String[] labels = { "开始", "帮助","退出"};

}
