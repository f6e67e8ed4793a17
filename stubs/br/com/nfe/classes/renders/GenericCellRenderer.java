/* Stand-in for the absent ERP's list renderer: shows an item's getDescricao(), else its text. */
package br.com.nfe.classes.renders;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class GenericCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, descricao(value), index, isSelected, cellHasFocus);
    }

    private static String descricao(Object value) {
        if (value == null) {
            return "";
        }
        try {
            Method getDescricao = value.getClass().getMethod("getDescricao");
            return Objects.toString(getDescricao.invoke(value), "");
        } catch (ReflectiveOperationException ex) {
            return String.valueOf(value);
        }
    }
}
