/* Stand-in for the absent ERP's filter combo item: a code and the displayed item. */
package br.com.filtro.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ItemComboBox {

    private String codigo;
    private Object item;

    @Override
    public String toString() {
        return String.valueOf(item);
    }
}
