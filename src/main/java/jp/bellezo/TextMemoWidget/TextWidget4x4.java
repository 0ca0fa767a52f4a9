package jp.bellezo.TextMemoWidget;

/**
 * 4x4 テキストウィジットクラス<br>
 * ウィジットのレイアウトを決めるのみ
 */
public class TextWidget4x4 extends TextWidget {
}
