/*
 * Runs inserts, updates, deletes and queries on the TIPO_ORDEM_SERVICO table over JDBC. Each
 * public method gets a connection from ConexaoBanco and stores it and its prepared statement in
 * the shared fields. It runs one statement and closes both in finally. Database and driver-loading
 * errors are shown in an ErrorController dialog and turned into false, null, 0 or a possibly
 * partial list instead of being thrown. listarFiltroPersonalizado builds its SQL from a template
 * and binds values through processarParametros, which writes into the statement held in the field.
 */
package br.com.os.infra.dao;

import br.com.biblioteca.Biblioteca;
import br.com.biblioteca.BibliotecaDAO;
import br.com.biblioteca.BibliotecaDatas;
import br.com.filtro.enums.ParamType;
import br.com.filtro.model.ItemComboBox;
import br.com.filtro.model.Param;
import br.com.os.infra.beans.TipoOrdemServico;
import br.com.systech.classes.beans.FiltroPersonalizado;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;
import br.com.systech.classes.interfaces.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TipoOrdemServicoDAO implements DAO<TipoOrdemServico> {

    /**
     * Reassigned by every call; processarParametros relies on statment holding the statement its
     * caller just prepared.
     */
    private Connection conexao;
    private PreparedStatement statment;
    static Logger logger = LogManager.getLogger(TipoOrdemServicoDAO.class);

    @Override
    public boolean inserir(TipoOrdemServico tipoordemservico) {
        String sql;
        int index;
        try {
            conexao = ConexaoBanco.conexao();
            // CODIGO is left out of the insert, so whatever value it gets is set by the database.
            sql = "INSERT INTO TIPO_ORDEM_SERVICO (DESCRICAO) VALUES (" + BibliotecaDAO.createQuestionParams(1) + ");";
            index = 1;
            statment = conexao.prepareStatement(sql);

            statment.setString(index++, tipoordemservico.getDescricao());
            statment.executeUpdate();
            // True only says executeUpdate finished without an exception; the affected row count
            // is not looked at.
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            // The connection is closed before the statement; one that was never opened is skipped.
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            }
        }
    }

    @Override
    public boolean alterar(TipoOrdemServico tipoordemservico) {
        String sql;
        int index;
        try {
            conexao = ConexaoBanco.conexao();

            // If no row has that CODIGO, nothing changes and the method still returns true.
            sql = "UPDATE TIPO_ORDEM_SERVICO SET DESCRICAO = ? WHERE CODIGO = ?;";
            index = 1;
            statment = conexao.prepareStatement(sql);

            statment.setString(index++, tipoordemservico.getDescricao());
            statment.setInt(index++, tipoordemservico.getCodigo());
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), Mensagem.ERRO_ALTERAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            }
        }
    }

    public boolean excluir(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM TIPO_ORDEM_SERVICO WHERE codigo = ?;";
            statment = conexao.prepareStatement(sql);
            // The code is bound as text, so matching against the CODIGO column depends on the
            // database's conversion.
            statment.setString(1, codigo);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), Mensagem.ERRO_EXCLUIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            }
        }
    }

    @Override
    public TipoOrdemServico get(String CODIGO) {
        try {
            TipoOrdemServico tipoordemservico = new TipoOrdemServico();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM TIPO_ORDEM_SERVICO WHERE CODIGO = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, CODIGO);
            ResultSet rs = statment.executeQuery();
            // Only the first row is read. Null comes back both when no row matches and when the
            // query fails, so callers cannot tell the two apart.
            if (rs.next()) {
                tipoordemservico.setCodigo(rs.getInt("CODIGO"));
                tipoordemservico.setDescricao(rs.getString("DESCRICAO"));
                return tipoordemservico;
            } else {
                return null;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        } finally {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            }
        }
    }

    public List<TipoOrdemServico> listar() {
        // Created outside the try, so on a failure the rows already read are still returned.
        List<TipoOrdemServico> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM TIPO_ORDEM_SERVICO";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                TipoOrdemServico tipoordemservico = new TipoOrdemServico();
                tipoordemservico.setCodigo(rs.getInt("CODIGO"));
                tipoordemservico.setDescricao(rs.getString("DESCRICAO"));
                lista.add(tipoordemservico);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            }
        }
        return lista;
    }

    public List<TipoOrdemServico> listarFiltro(String CODIGO) {
        List<TipoOrdemServico> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM TIPO_ORDEM_SERVICO WHERE CODIGO LIKE ?";
            statment = conexao.prepareStatement(sql);
            int index = 1;
            // The argument is wrapped in %, so "12" matches any code whose text contains 12, such
            // as 112 or 120. A null argument becomes the pattern %null%.
            statment.setString(index++, "%" + CODIGO + "%");
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                TipoOrdemServico tipoordemservico = new TipoOrdemServico();
                tipoordemservico.setCodigo(rs.getInt("CODIGO"));
                tipoordemservico.setDescricao(rs.getString("DESCRICAO"));
                lista.add(tipoordemservico);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            }
        }
        return lista;
    }

    public List<TipoOrdemServico> listarFiltroPersonalizado(List<Param> parametros, List<FiltroPersonalizado> personalizados) {
        List<TipoOrdemServico> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Each filter line starts with a --FILTRO_<name> marker, which turns the rest of that
            // line into an SQL comment. Removing the marker leaves " AND ... = ?" active. With
            // only DESCRICAO kept, the CODIGO line stays commented and the text holds a single
            // placeholder.
            String sql = "SELECT * FROM " + "TIPO_ORDEM_SERVICO "
                    + "WHERE 0=0"
                    + "--FILTRO_CODIGO AND TIPO_ORDEM_SERVICO.CODIGO = ? \n"
                    + "--FILTRO_DESCRICAO AND TIPO_ORDEM_SERVICO.DESCRICAO = ? \n";

            // Drops null values, empty date ranges, CODIGO parameters set to 0 and names with
            // neither a filter line nor an active custom expression before any SQL text or binding
            // is built, so skipped filters get no placeholder.
            List<String> filtros = Arrays.asList("CODIGO", "DESCRICAO");
            parametros = parametros.stream().filter(parametroFiltro -> verificarParametro(parametroFiltro))
                    .filter(parametro -> filtros.contains(parametro.getName()) || (personalizados != null && personalizados.stream().anyMatch(personalizado -> personalizado.isAtivo() && personalizado.getNome().equals(parametro.getName()))))
                    .collect(Collectors.toList());

            // These surviving names decide which custom expressions are appended below.
            List<String> nomesParametros = new ArrayList<>();
            for (Param parametro : parametros) {
                nomesParametros.add(parametro.getName());
                if (filtros.contains(parametro.getName())) {
                    // The marker text is used as a regex by replaceFirst; the two fixed names
                    // contain no special characters.
                    sql = sql.replaceFirst("--FILTRO_" + parametro.getName(), "");
                }
            }

            // Active expressions whose name survived filtering are added after the template lines,
            // in personalizados order. Each one starts with a line break, so it never lands inside
            // a still-commented filter line.
            if (Biblioteca.verifica(personalizados).isPresent()) {
                sql = personalizados.stream()
                        .filter(personalizado -> personalizado.isAtivo() && nomesParametros.contains(personalizado.getNome()))
                        .map(personalizado -> "\n AND " + personalizado.getExpressao())
                        .reduce(sql, String::concat);
            }

            statment = conexao.prepareStatement(sql);
            int index = 1;
            // Values are bound in the order of parametros, so that order must match the
            // placeholder order in the text. Template names come first, CODIGO before DESCRICAO,
            // then custom expressions. For example, CODIGO 5 then DESCRICAO fills slots 1 and 2,
            // and a DATE parameter takes two slots.
            for (Param parametro : parametros) {
                index = processarParametros(parametro, index);
            }

            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                TipoOrdemServico tipoordemservico = new TipoOrdemServico();
                tipoordemservico.setCodigo(rs.getInt("CODIGO"));
                tipoordemservico.setDescricao(rs.getString("DESCRICAO"));
                lista.add(tipoordemservico);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * Binds one parameter starting at index and returns the next free index. The value must have
     * the Java type its ParamType implies for the casts to succeed. Some cases bind nothing and
     * return index unchanged: a DATE that fails the range check, a LIST with a null value, or any
     * other type.
     */
    private int processarParametros(Param parametro, int index) throws SQLException {
        if (ParamType.STRING == parametro.getType()) {
            statment.setString(index++, (String) parametro.getValue());
            return index;
        } else if (ParamType.INTEGER == parametro.getType()) {
            // The cast unboxes an Integer; null values were already dropped by verificarParametro.
            statment.setInt(index++, (int) parametro.getValue());
            return index;
        } else if (ParamType.BOOLEAN == parametro.getType()) {
            // Stored as a one-letter flag: true binds "S", false binds "N".
            statment.setString(index++, ((boolean) parametro.getValue()) ? "S" : "N");
            return index;
        } else if (ParamType.DATE == parametro.getType()) {
            if (verificarParametroData(parametro)) {
                LocalDateTime dataIni = ((List<LocalDateTime>) parametro.getValue()).get(0);
                LocalDateTime dataFin = ((List<LocalDateTime>) parametro.getValue()).get(1);
                // Widens the range to whole days, from 00:00:00 on the first day to 23:59:59 on
                // the last. The format pattern has no fraction, so the nanos set on the end never
                // reach the bound text.
                dataIni = dataIni.withHour(0).withMinute(0).withSecond(0).withNano(0);
                dataFin = dataFin.withHour(23).withMinute(59).withSecond(59).withNano(999);

                String dataIniFormatada = BibliotecaDatas.format(dataIni, "yyyy-MM-dd HH:mm:ss");
                String dataFinFormatada = BibliotecaDatas.format(dataFin, "yyyy-MM-dd HH:mm:ss");

                statment.setString(index++, dataIniFormatada);
                statment.setString(index++, dataFinFormatada);
                return index;
            }
        } else if (ParamType.BIGDECIMAL == parametro.getType()) {
            statment.setBigDecimal(index++, (BigDecimal) parametro.getValue());
            return index;
        } else if (ParamType.LIST == parametro.getType() && parametro.getValue() != null) {
            ItemComboBox item = (ItemComboBox) parametro.getValue();
            // Prefers the item's code, falls back to the item's text, and binds an empty string
            // when Biblioteca.verifica yields neither.
            statment.setString(index++, Biblioteca.verifica(item.getCodigo()).orElseGet(() -> Biblioteca.verifica(item.getItem().toString()).orElse("")));
            return index;
        }
        return index;
    }

    /**
     * Keeps a parameter only if its value is non-null and, for DATE, passes the range check. A
     * name containing CODIGO is also dropped when its value equals Integer 0: CODIGO with 0 is
     * dropped and with 7 is kept, while DESCRICAO with 0 is kept. A Long 0 does not equal Integer
     * 0, so it stays.
     */
    private static boolean verificarParametro(Param parametro) {
        if (parametro.getValue() == null) {
            return false;
        }
        
        if(ParamType.DATE == parametro.getType()) {
            return verificarParametroData(parametro);
        }
        
        return (!parametro.getName().contains("CODIGO") || !parametro.getValue().equals(0));
	}

	/**
	 * A DATE value counts only when Biblioteca.verifica reports the list present.
	 * processarParametros then reads elements 0 and 1 as start and end, so the list needs at least
	 * two entries.
	 */
	private static boolean verificarParametroData(Param parametro) {
		return Biblioteca.verifica((List<LocalDateTime>) parametro.getValue()).isPresent();
	}

    /**
     * Copies the DESCRICAO of the row with the given code into a new row whose CODIGO is left to
     * the database. A code that matches nothing inserts no row and still returns true.
     */
    public boolean duplicar(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO TIPO_ORDEM_SERVICO (DESCRICAO) "
                    + "SELECT "
                    + "DESCRICAO "
                    + "FROM TIPO_ORDEM_SERVICO WHERE CODIGO = ?;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * Returns the highest CODIGO. The result is 0 when the query fails, and also on an empty
     * table, where MAX is SQL NULL and getInt maps NULL to 0.
     */
    public int getUltimoCodigo() {
        int codigo = 0;
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT MAX(CODIGO) FROM TIPO_ORDEM_SERVICO;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                codigo = rs.getInt("max");
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString(), null).setVisible(true);
            }
        }
        return codigo;
    }

}
