/* Stand-in for the absent ERP's filter parameter: name, type and value (a DATE value is a List of two LocalDateTime). */
package br.com.filtro.model;

import br.com.filtro.enums.ParamType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Param {

    private String name;
    private ParamType type;
    private Object value;
}
