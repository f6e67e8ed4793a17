/*
 * Maps rows of the EQUIPAMENTO_ORDEM_SERVICO table to EquipamentoOrdemServico beans, and beans
 * back to rows, through JDBC. It can insert, update, delete by key or by service order, copy a
 * row, read one row, list all rows, list by a partial key, list by a dynamic filter and read the
 * highest key. Every public method gets a connection from ConexaoBanco.conexao(), prepares one
 * statement in the shared fields, binds values by position and closes both in its finally block.
 * When a row is read, its CODIGO_ORDEM_SERVICO text goes to OrdemServicoDAO.get. DATA_EMISSAO
 * travels as text in the pattern yyyy-MM-dd HH:mm:ss. Failures are not thrown to the caller: they
 * show an ErrorController view, and the method returns false, null, the list built so far or 0.
 */
package br.com.os.infra.dao;

import br.com.biblioteca.Biblioteca;
import br.com.biblioteca.BibliotecaDAO;
import br.com.biblioteca.BibliotecaDatas;
import br.com.filtro.enums.ParamType;
import br.com.filtro.model.ItemComboBox;
import br.com.filtro.model.Param;
import br.com.os.infra.beans.EquipamentoOrdemServico;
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

/**
 * Public methods do not depend on each other being called first. Only processarParametros needs
 * the statement that listarFiltroPersonalizado has just prepared in the shared field.
 */
public class EquipamentoOrdemServicoDAO implements DAO<EquipamentoOrdemServico> {

    /**
     * Both fields are overwritten at the start of each public method and closed in its finally, so
     * they hold one call's resources at a time. Two calls running at once on the same instance
     * would replace each other's connection and statement.
     */
    private Connection conexao;
    private PreparedStatement statment;
    static Logger logger = LogManager.getLogger(EquipamentoOrdemServicoDAO.class);

    /**
     * Método para inserir um EquipamentoOrdemServico no banco de dados.
     *
     * @param equipamentoordemservico
     * @return true em caso de sucesso, false em caso de erro.
     */
    @Override
    public boolean inserir(EquipamentoOrdemServico equipamentoordemservico) {
        try {
            // A connection is obtained for this call alone and closed in the finally block below,
            // so no connection spans two DAO calls.
            this.conexao = ConexaoBanco.conexao();
            // CODIGO is absent from the column list, so the new row's key is not supplied here and
            // is not read back. The ten markers must match the ten setString calls below, in the
            // column order written here.
            String sql = "INSERT INTO EQUIPAMENTO_ORDEM_SERVICO (CODIGO_ORDEM_SERVICO, DESCRICAO, ETIQUETA, MARCA, MODELO, NUMERO_SERIE, COR, LOCAL, OBSERVACAO, DATA_EMISSAO) VALUES (" + BibliotecaDAO.createQuestionParams(10) + ");";
            this.statment = this.conexao.prepareStatement(sql);
            int index = 1;
            // The service order is stored as its numeric code turned into text. A bean with no
            // service order writes SQL NULL to CODIGO_ORDEM_SERVICO.
            statment.setString(index++, equipamentoordemservico.getCodigo_ordem_servico() != null ? String.valueOf(equipamentoordemservico.getCodigo_ordem_servico().getCodigo()) : null);
            statment.setString(index++, equipamentoordemservico.getDescricao());
            statment.setString(index++, equipamentoordemservico.getEtiqueta());
            statment.setString(index++, equipamentoordemservico.getMarca());
            statment.setString(index++, equipamentoordemservico.getModelo());
            statment.setString(index++, equipamentoordemservico.getNumero_serie());
            statment.setString(index++, equipamentoordemservico.getCor());
            statment.setString(index++, equipamentoordemservico.getLocal());
            statment.setString(index++, equipamentoordemservico.getObservacao());
            // The emission date goes as text with second precision, the same 19-character form
            // that the read methods cut the stored value back to.
            statment.setString(index++, BibliotecaDatas.format(equipamentoordemservico.getData_emissao(), "yyyy-MM-dd HH:mm:ss"));
            // The update count is not checked; success is reported as soon as the statement runs
            // without throwing.
            this.statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            // Only ClassNotFoundException and SQLException are caught. The error view gets the
            // driver message appended, and false tells the caller nothing was saved.
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            try {
                // If opening the connection failed, conexao or statment can be null here and is
                // skipped. When both are set, the connection is closed before its statement.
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
     * Método para atualizar um EquipamentoOrdemServico no banco de dados.
     *
     * @param equipamentoordemservico
     * @return true em caso de sucesso, false em caso de erro.
     */
    @Override
    public boolean alterar(EquipamentoOrdemServico equipamentoordemservico) {
        try {
            this.conexao = ConexaoBanco.conexao();
            // Eleven markers: the first ten follow the same column order as inserir, and the
            // eleventh, bound last, picks the row by CODIGO.
            String sql = "UPDATE EQUIPAMENTO_ORDEM_SERVICO SET CODIGO_ORDEM_SERVICO = ?, DESCRICAO = ?, ETIQUETA = ?, MARCA = ?, MODELO = ?, NUMERO_SERIE = ?, COR = ?, LOCAL = ?, OBSERVACAO = ?, DATA_EMISSAO = ? WHERE CODIGO = ?;";
            this.statment = this.conexao.prepareStatement(sql);
            int index = 1;
            statment.setString(index++, equipamentoordemservico.getCodigo_ordem_servico() != null ? String.valueOf(equipamentoordemservico.getCodigo_ordem_servico().getCodigo()) : null);
            statment.setString(index++, equipamentoordemservico.getDescricao());
            statment.setString(index++, equipamentoordemservico.getEtiqueta());
            statment.setString(index++, equipamentoordemservico.getMarca());
            statment.setString(index++, equipamentoordemservico.getModelo());
            statment.setString(index++, equipamentoordemservico.getNumero_serie());
            statment.setString(index++, equipamentoordemservico.getCor());
            statment.setString(index++, equipamentoordemservico.getLocal());
            statment.setString(index++, equipamentoordemservico.getObservacao());
            statment.setString(index++, BibliotecaDatas.format(equipamentoordemservico.getData_emissao(), "yyyy-MM-dd HH:mm:ss"));
            // The key is bound with setInt while the other ten values go as text, so the bean's
            // CODIGO must already hold the stored row's key.
            statment.setInt(index++, equipamentoordemservico.getCodigo());
            this.statment.executeUpdate();
            // true only means the statement ran. When no row has that CODIGO nothing changes and
            // the result is still true, since the update count is ignored.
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

    /**
     * Método para excluir um EquipamentoOrdemServico do banco de dados.
     *
     * @param codigo
     * @return true em caso de sucesso, false em caso de erro.
     */
    public boolean excluir(String codigo) {
        try {
            this.conexao = ConexaoBanco.conexao();
            // The key arrives as a String and is bound with setString, so any conversion to the
            // column's type is left to the database.
            String sql = "DELETE FROM EQUIPAMENTO_ORDEM_SERVICO WHERE codigo = ?;";
            this.statment = this.conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            this.statment.executeUpdate();
            // A key that matches no row still returns true.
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

    /**
     * Método para excluir um EquipamentoOrdemServico do banco de dados por
     * Ordem Serviço.
     *
     * @param codigo
     * @return true em caso de sucesso, false em caso de erro.
     */
    public boolean excluirPorOrdemServico(String codigo) {
        try {
            this.conexao = ConexaoBanco.conexao();
            // Removes every equipment row attached to the given service order in one statement, so
            // it can delete several rows or none.
            String sql = "DELETE FROM EQUIPAMENTO_ORDEM_SERVICO WHERE (CODIGO_ORDEM_SERVICO = ?);";
            this.statment = this.conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            this.statment.executeUpdate();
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

    /**
     * Retorna um objeto EquipamentoOrdemServico pelo seu código.
     *
     * @param CODIGO O código do EquipamentoOrdemServico a ser obtido.
     * @return Um objeto EquipamentoOrdemServico correspondente ao código
     * especificado.
     */
    @Override
    public EquipamentoOrdemServico get(String CODIGO) {
        try {
            // The bean is built before the query but is returned only once a row is found. With no
            // matching row the method falls through to return null.
            EquipamentoOrdemServico equipamentoordemservico = new EquipamentoOrdemServico();
            this.conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM EQUIPAMENTO_ORDEM_SERVICO WHERE CODIGO = ?";
            this.statment = this.conexao.prepareStatement(sql);
            statment.setString(1, CODIGO);
            // The nested DAO is called once for each row read, while this method's own connection
            // is still open.
            OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();
            ResultSet rs = this.statment.executeQuery();
            // Only the first row is read, so a CODIGO shared by several rows would return just one
            // of them.
            if (rs.next()) {
                equipamentoordemservico.setCodigo(rs.getInt("CODIGO"));
                // The stored column text is handed to OrdemServicoDAO.get, and the bean receives
                // whatever object that lookup returns for it.
                equipamentoordemservico.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
                equipamentoordemservico.setDescricao(rs.getString("DESCRICAO"));
                equipamentoordemservico.setEtiqueta(rs.getString("ETIQUETA"));
                equipamentoordemservico.setMarca(rs.getString("MARCA"));
                equipamentoordemservico.setModelo(rs.getString("MODELO"));
                equipamentoordemservico.setNumero_serie(rs.getString("NUMERO_SERIE"));
                equipamentoordemservico.setCor(rs.getString("COR"));
                equipamentoordemservico.setLocal(rs.getString("LOCAL"));
                equipamentoordemservico.setObservacao(rs.getString("OBSERVACAO"));
                // A NULL date stays null. Otherwise only the first 19 characters are parsed, the
                // length of yyyy-MM-dd HH:mm:ss, so a value stored with fractional seconds such as
                // .123 loses them first. The text must be at least 19 characters long, or
                // substring throws.
                equipamentoordemservico.setData_emissao(rs.getString("DATA_EMISSAO") != null ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                // Returning inside try still runs the finally block, so the connection is closed
                // before the caller receives the bean.
                return equipamentoordemservico;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // On failure the error view is shown and control reaches the null return below.
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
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
        // null covers both no matching row and a caught failure, so the caller cannot tell them
        // apart.
        return null;
    }

    /**
     * Retorna um objeto EquipamentoOrdemServico pela Ordem de Serviço.
     *
     * @param CODIGO O código do EquipamentoOrdemServico a ser obtido.
     * @return Um objeto EquipamentoOrdemServico correspondente ao código
     * especificado.
     */
    public EquipamentoOrdemServico getPorOrdemServico(String CODIGO) {
        try {
            EquipamentoOrdemServico equipamentoordemservico = new EquipamentoOrdemServico();
            this.conexao = ConexaoBanco.conexao();
            // Several equipment rows can share one service order. The query has no ORDER BY, so
            // which row comes first is up to the database.
            String sql = "SELECT * FROM EQUIPAMENTO_ORDEM_SERVICO WHERE CODIGO_ORDEM_SERVICO = ?";
            this.statment = this.conexao.prepareStatement(sql);
            statment.setString(1, CODIGO);
            OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();
            ResultSet rs = this.statment.executeQuery();
            // Only that first row becomes the result. listarFiltroPersonalizado with a
            // CODIGO_ORDEM_SERVICO parameter returns all of them.
            if (rs.next()) {
                equipamentoordemservico.setCodigo(rs.getInt("CODIGO"));
                equipamentoordemservico.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
                equipamentoordemservico.setDescricao(rs.getString("DESCRICAO"));
                equipamentoordemservico.setEtiqueta(rs.getString("ETIQUETA"));
                equipamentoordemservico.setMarca(rs.getString("MARCA"));
                equipamentoordemservico.setModelo(rs.getString("MODELO"));
                equipamentoordemservico.setNumero_serie(rs.getString("NUMERO_SERIE"));
                equipamentoordemservico.setCor(rs.getString("COR"));
                equipamentoordemservico.setLocal(rs.getString("LOCAL"));
                equipamentoordemservico.setObservacao(rs.getString("OBSERVACAO"));
                equipamentoordemservico.setData_emissao(rs.getString("DATA_EMISSAO") != null ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                return equipamentoordemservico;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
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
        return null;
    }

    /**
     * Retorna uma lista de objetos EquipamentoOrdemServico do banco de dados.
     *
     * @return Uma lista de objetos EquipamentoOrdemServico.
     */
    public List<EquipamentoOrdemServico> listar() {
        // The list is created before the try, so a failure returns it instead of null. It is empty
        // if the query failed, or holds the rows mapped before an error in the loop.
        List<EquipamentoOrdemServico> lista = new ArrayList<>();
        try {
            this.conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM EQUIPAMENTO_ORDEM_SERVICO";
            this.statment = this.conexao.prepareStatement(sql);
            OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();
            ResultSet rs = this.statment.executeQuery();
            while (rs.next()) {
                // A new bean is made for each row, so each list element is a separate object.
                EquipamentoOrdemServico equipamentoordemservico = new EquipamentoOrdemServico();
                equipamentoordemservico.setCodigo(rs.getInt("CODIGO"));
                equipamentoordemservico.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
                equipamentoordemservico.setDescricao(rs.getString("DESCRICAO"));
                equipamentoordemservico.setEtiqueta(rs.getString("ETIQUETA"));
                equipamentoordemservico.setMarca(rs.getString("MARCA"));
                equipamentoordemservico.setModelo(rs.getString("MODELO"));
                equipamentoordemservico.setNumero_serie(rs.getString("NUMERO_SERIE"));
                equipamentoordemservico.setCor(rs.getString("COR"));
                equipamentoordemservico.setLocal(rs.getString("LOCAL"));
                equipamentoordemservico.setObservacao(rs.getString("OBSERVACAO"));
                equipamentoordemservico.setData_emissao(rs.getString("DATA_EMISSAO") != null ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                lista.add(equipamentoordemservico);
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
     * Retorna uma lista de objetos EquipamentoOrdemServico filtrado pelo
     * código.
     *
     * @param CODIGO O código usado para filtrar os objetos
     * EquipamentoOrdemServico.
     * @return Uma lista de objetos EquipamentoOrdemServico filtrada pelo
     * código.
     */
    public List<EquipamentoOrdemServico> listarFiltro(String CODIGO) {
        List<EquipamentoOrdemServico> lista = new ArrayList<>();
        try {
            this.conexao = ConexaoBanco.conexao();
            // LIKE with wildcards on both sides matches any code whose text contains the argument:
            // '12' matches 12, 112 and 120. A null argument becomes the text %null%.
            String sql = "SELECT * FROM EQUIPAMENTO_ORDEM_SERVICO WHERE CODIGO LIKE ?";
            this.statment = this.conexao.prepareStatement(sql);
            int index = 1;
            statment.setString(index++, "%" + CODIGO + "%");
            OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();
            ResultSet rs = this.statment.executeQuery();
            while (rs.next()) {
                EquipamentoOrdemServico equipamentoordemservico = new EquipamentoOrdemServico();
                equipamentoordemservico.setCodigo(rs.getInt("CODIGO"));
                equipamentoordemservico.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
                equipamentoordemservico.setDescricao(rs.getString("DESCRICAO"));
                equipamentoordemservico.setEtiqueta(rs.getString("ETIQUETA"));
                equipamentoordemservico.setMarca(rs.getString("MARCA"));
                equipamentoordemservico.setModelo(rs.getString("MODELO"));
                equipamentoordemservico.setNumero_serie(rs.getString("NUMERO_SERIE"));
                equipamentoordemservico.setCor(rs.getString("COR"));
                equipamentoordemservico.setLocal(rs.getString("LOCAL"));
                equipamentoordemservico.setObservacao(rs.getString("OBSERVACAO"));
                equipamentoordemservico.setData_emissao(rs.getString("DATA_EMISSAO") != null ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                lista.add(equipamentoordemservico);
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
     * Retorna uma lista de objetos EquipamentoOrdemServico com base nos
     * parâmetros fornecidos.
     *
     * @param parametros - A lista de parâmetros para filtrar os objetos.
     * @param personalizados - A lista de filtros personalizados.
     * @return A lista de objetos EquipamentoOrdemServico que correspondem aos
     * parâmetros fornecidos.
     */
    public List<EquipamentoOrdemServico> listarFiltroPersonalizado(List<Param> parametros, final List<FiltroPersonalizado> personalizados) {
        List<EquipamentoOrdemServico> lista = new ArrayList<>();
        try {
            this.conexao = ConexaoBanco.conexao();
            // Every filter line starts with --, the SQL line-comment marker, so each condition
            // stays inactive until its --FILTRO_ name is removed. The line's trailing newline ends
            // the comment. 0=0 is always true and lets each enabled line begin with AND. The
            // --FILTRO_CODIGO line must stay ahead of --FILTRO_CODIGO_ORDEM_SERVICO, because the
            // shorter marker is a prefix of the longer one and replaceFirst stops at the first
            // match.
            String sql = "SELECT * FROM EQUIPAMENTO_ORDEM_SERVICO WHERE 0=0--FILTRO_CODIGO AND EQUIPAMENTO_ORDEM_SERVICO.CODIGO = ? \n"
                    + "--FILTRO_CODIGO_ORDEM_SERVICO AND EQUIPAMENTO_ORDEM_SERVICO.CODIGO_ORDEM_SERVICO = ? \n"
                    + "--FILTRO_DESCRICAO AND EQUIPAMENTO_ORDEM_SERVICO.DESCRICAO = ? \n"
                    + "--FILTRO_ETIQUETA AND EQUIPAMENTO_ORDEM_SERVICO.ETIQUETA = ? \n"
                    + "--FILTRO_MARCA AND EQUIPAMENTO_ORDEM_SERVICO.MARCA = ? \n"
                    + "--FILTRO_MODELO AND EQUIPAMENTO_ORDEM_SERVICO.MODELO = ? \n"
                    + "--FILTRO_NUMERO_SERIE AND EQUIPAMENTO_ORDEM_SERVICO.NUMERO_SERIE = ? \n"
                    + "--FILTRO_COR AND EQUIPAMENTO_ORDEM_SERVICO.COR = ? \n"
                    + "--FILTRO_LOCAL AND EQUIPAMENTO_ORDEM_SERVICO.LOCAL = ? \n"
                    + "--FILTRO_OBSERVACAO AND EQUIPAMENTO_ORDEM_SERVICO.OBSERVACAO = ? \n"
                    + "--FILTRO_DATA_EMISSAO AND EQUIPAMENTO_ORDEM_SERVICO.DATA_EMISSAO BETWEEN ? AND ? \n";

            // Only these names have a marker in the SQL.
            List<String> filtros = Arrays.asList(
                    "CODIGO",
                    "CODIGO_ORDEM_SERVICO",
                    "DESCRICAO",
                    "ETIQUETA",
                    "MARCA",
                    "MODELO",
                    "NUMERO_SERIE",
                    "COR",
                    "LOCAL",
                    "OBSERVACAO",
                    "DATA_EMISSAO"
            );
            // Parameters that fail verificarParametro are dropped here, before any marker is
            // removed or any value is bound. A null value, a CODIGO-named value equal to 0, or an
            // empty date list therefore never enables a filter or takes a placeholder. Neither
            // does a parameter with no marker and no active custom filter of its name.
            parametros = parametros.stream()
                    .filter(EquipamentoOrdemServicoDAO::verificarParametro)
                    .filter(parametro -> filtros.contains(parametro.getName()) || (personalizados != null && personalizados.stream().anyMatch(personalizado -> personalizado.isAtivo() && personalizado.getNome().equals(parametro.getName()))))
                    .collect(Collectors.toList());

            // Names of the kept parameters, used below to decide which custom filters are
            // appended.
            List<String> nomesParametros = new ArrayList<>();

            for (Param parametro : parametros) {
                nomesParametros.add(parametro.getName());

                // The placeholder order is the fragment order in the SQL text, so a parameter list
                // whose order differs from it binds values to the wrong columns.
                if (filtros.contains(parametro.getName())) {
                    // replaceFirst takes a regular expression; the names in filtros hold only
                    // letters and underscores, so they match literally. Example: for MARCA the
                    // line becomes ' AND EQUIPAMENTO_ORDEM_SERVICO.MARCA = ? ' and joins the WHERE
                    // clause.
                    sql = sql.replaceFirst("--FILTRO_" + parametro.getName(), "");

                }
            }

            // Custom filters are appended only when Biblioteca.verifica reports the list present.
            // Each one is added only when it is active and a kept parameter carries its name.
            if (Biblioteca.verifica(personalizados).isPresent()) {

                // reduce starts from the current SQL and concatenates each expression after all
                // built-in lines; the leading newline keeps it off the last template line. Its
                // markers therefore come last, so a custom parameter must follow the built-in ones
                // in the list. Its expression must hold as many markers as processarParametros
                // binds for its type.
                sql = personalizados.stream().filter(personalizado -> {
                    return personalizado.isAtivo() && nomesParametros.contains(personalizado.getNome());
                }).map(personalizado -> "\n AND " + personalizado.getExpressao()).reduce(sql, String::concat);

            }

            // The statement is prepared only after the SQL text is final, because markers cannot
            // be added once it exists.
            this.statment = this.conexao.prepareStatement(sql);
            int index = 1;

            for (Param parametro : parametros) {
                // Each call binds one or two values and returns the next free position. Example:
                // MARCA as STRING, then DATA_EMISSAO as DATE, bind position 1 to the brand, 2 to
                // the day start and 3 to the day end, and index ends at 4.
                index = processarParametros(parametro, index);
            }

            // Created once and reused for the service-order lookup of every result row.
            OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();

            ResultSet rs = this.statment.executeQuery();
            while (rs.next()) {
                EquipamentoOrdemServico equipamentoordemservico = new EquipamentoOrdemServico();
                equipamentoordemservico.setCodigo(rs.getInt("CODIGO"));
                equipamentoordemservico.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
                equipamentoordemservico.setDescricao(rs.getString("DESCRICAO"));
                equipamentoordemservico.setEtiqueta(rs.getString("ETIQUETA"));
                equipamentoordemservico.setMarca(rs.getString("MARCA"));
                equipamentoordemservico.setModelo(rs.getString("MODELO"));
                equipamentoordemservico.setNumero_serie(rs.getString("NUMERO_SERIE"));
                equipamentoordemservico.setCor(rs.getString("COR"));
                equipamentoordemservico.setLocal(rs.getString("LOCAL"));
                equipamentoordemservico.setObservacao(rs.getString("OBSERVACAO"));
                equipamentoordemservico.setData_emissao(rs.getString("DATA_EMISSAO") != null ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                lista.add(equipamentoordemservico);
            }

        } catch (ClassNotFoundException | SQLException ex) {
            // Errors in connecting, preparing, binding or reading all land here, and lista is
            // returned with whatever rows were already added.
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
     * Processa os parâmetros com base no tipo de parâmetro e fornece o índice
     * atualizado para uso posterior.
     *
     * @param parametro - O objeto Param que representa o parâmetro.
     * @param index - O índice atualizado a ser usado para definir o valor no
     * banco de dados.
     * @return O índice atualizado a ser usado para definir o valor no banco de
     * dados.
     * @throws SQLException - Se ocorrer um erro ao definir o valor no banco de
     * dados.
     */
    private int processarParametros(Param parametro, int index) throws SQLException {
        // Branches are tested in order, and each returns the position after the last one it
        // filled. The value must have the Java type the tag names, otherwise the cast throws
        // ClassCastException, which the caller's catch does not handle.
        if (ParamType.STRING == parametro.getType()) {
            statment.setString(index++, (String) parametro.getValue());
            return index;
        } else if (ParamType.INTEGER == parametro.getType()) {
            // The cast unboxes an Integer; null values never get here because verificarParametro
            // drops them first.
            statment.setInt(index++, (int) parametro.getValue());
            return index;
        } else if (ParamType.BOOLEAN == parametro.getType()) {
            // true is stored as S and false as N, so the compared column must hold those letters.
            statment.setString(index++, (boolean) parametro.getValue() ? "S" : "N");
            return index;
        } else if (ParamType.DATE == parametro.getType() && verificarParametroData(parametro)) {
            // Only the first two elements are read, as the range start and end, so the list must
            // hold at least two.
            LocalDateTime dataIni = ((List<LocalDateTime>) parametro.getValue()).get(0);
            LocalDateTime dataFin = ((List<LocalDateTime>) parametro.getValue()).get(1);
            // The range is widened to whole days. Example: 10:15 on the first day and 08:00 on the
            // last bind as the first day at 00:00:00 and the last day at 23:59:59, so BETWEEN
            // covers every time on both days. The nanoseconds do not appear, since the pattern
            // stops at seconds.
            dataIni = dataIni.withHour(0).withMinute(0).withSecond(0).withNano(0);
            dataFin = dataFin.withHour(23).withMinute(59).withSecond(59).withNano(999);
            String dataIniFormatada = BibliotecaDatas.format(dataIni, "yyyy-MM-dd HH:mm:ss");
            String dataFinFormatada = BibliotecaDatas.format(dataFin, "yyyy-MM-dd HH:mm:ss");
            statment.setString(index++, dataIniFormatada);
            statment.setString(index++, dataFinFormatada);

            return index;
        } else if (ParamType.BIGDECIMAL == parametro.getType()) {
            // The value is passed to setBigDecimal as it is, with no text formatting.
            statment.setBigDecimal(index++, (BigDecimal) parametro.getValue());
            return index;
        } else if (ParamType.LIST == parametro.getType() && parametro.getValue() != null) {
            ItemComboBox item = (ItemComboBox) parametro.getValue();
            // The item code is preferred. When the code is absent, the item's text is used, and
            // after that the empty string. getItem().toString() is called only when the code is
            // absent.
            statment.setString(index++, Biblioteca.verifica(item.getCodigo()).orElseGet(() -> Biblioteca.verifica(item.getItem().toString()).orElse("")));
            return index;
        }
        // Any other type, or a DATE that fails its check, binds nothing and returns index
        // unchanged, leaving its marker unbound.
        return index;
    }

    /**
     * Verifica se um valor de parâmetro é válido ou não.
     *
     * @param parametro - O objeto Param contendo o valor do parâmetro.
     * @return false se o valor do parâmetro for null ou para parâmetros CODIGO
     * quando o valor for 0, caso contrário true.
     */
    private static boolean verificarParametro(Param parametro) {
        // Runs before any marker is removed, so a false result keeps the filter line commented out
        // and binds no value.
        if (parametro.getValue() == null) {
            return false;
        } else if (ParamType.DATE == parametro.getType()) {
            return verificarParametroData(parametro);
        } else {
            // The name test is a substring test, so it covers both CODIGO and
            // CODIGO_ORDEM_SERVICO, and equals(0) matches only an Integer zero. Example:
            // CODIGO_ORDEM_SERVICO with Integer 0 is dropped, while the String '0' or a Long 0 is
            // kept and bound.
            return !parametro.getName().contains("CODIGO") || !parametro.getValue().equals(0);
        }
    }

    /**
     * Verifica se um parâmetro de data é válido ou não.
     *
     * @param parametro -O objeto Param contendo o valor do parâmetro de data.
     * @return true Se o valor for não-null caso contrario false.
     */
    private static boolean verificarParametroData(Param parametro) {
        // Presence is decided by Biblioteca.verifica on the value viewed as a list of date-times.
        // processarParametros then reads the first two elements of that list.
        return Biblioteca.verifica((List<LocalDateTime>) parametro.getValue()).isPresent();
    }

    /**
     * Método para duplicar um equipamentoordemservico do banco de dados.
     *
     * @param codigo
     * @return boolean
     */
    public boolean duplicar(String codigo) {
        try {
            this.conexao = ConexaoBanco.conexao();
            // INSERT with SELECT copies all columns except CODIGO from each row whose CODIGO
            // equals the argument, leaving the new key to the table. When nothing matches, no row
            // is inserted and the method still returns true.
            String sql = "INSERT INTO EQUIPAMENTO_ORDEM_SERVICO (CODIGO_ORDEM_SERVICO, DESCRICAO, ETIQUETA, MARCA, MODELO, NUMERO_SERIE, COR, LOCAL, OBSERVACAO, DATA_EMISSAO) SELECT CODIGO_ORDEM_SERVICO, DESCRICAO, ETIQUETA, MARCA, MODELO, NUMERO_SERIE, COR, LOCAL, OBSERVACAO, DATA_EMISSAO FROM EQUIPAMENTO_ORDEM_SERVICO WHERE CODIGO = ?;";
            this.statment = this.conexao.prepareStatement(sql);
            this.statment.setString(1, codigo);
            this.statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            // A failed copy reports the same messages as a failed insert.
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
     * Metodo que retorna o maior código registrado no banco.
     *
     * @return o maior código, ou 0 se não houver
     */
    public int getUltimoCodigo() {
        // Starts at 0 and keeps that value when the query fails.
        int codigo = 0;
        try {
            this.conexao = ConexaoBanco.conexao();
            // MAX over an empty table yields SQL NULL, and getInt turns NULL into 0, so an empty
            // table also gives 0.
            String sql = "SELECT MAX(CODIGO) FROM EQUIPAMENTO_ORDEM_SERVICO;";
            this.statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                // The value is read through the label max, not by position 1, so the database must
                // give the unaliased MAX column that name.
                codigo = rs.getInt("max");
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // Unlike the other methods, these messages do not append ex.getMessage().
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
