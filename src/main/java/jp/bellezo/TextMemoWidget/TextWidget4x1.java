package jp.bellezo.TextMemoWidget;

/**
 * 4x1 テキストウィジットクラス<br>
 * ウィジットのレイアウトを決めるのみ
 */
public class TextWidget4x1 extends TextWidget {
}
