/*
 * Maps the ITEM_SERVICO_PRODUTO table to ItemServicoProduto beans: it inserts, updates, deletes
 * and copies rows, looks up one row, runs several list queries and reads the highest key. Every
 * public method opens its own connection from ConexaoBanco and keeps it and its PreparedStatement
 * in the instance fields. It runs one statement and closes both in a finally block, so no
 * connection outlives a call. Flags are stored as "S" or "N" text and DATA_EMISSAO as "yyyy-MM-dd
 * HH:mm:ss" text, and every reader converts them back the same way. Failures are shown in an
 * ErrorController dialog instead of being thrown, and the method then returns false, null, an
 * empty or partial list, or 0.
 */
package br.com.os.infra.dao;

import br.com.biblioteca.Biblioteca;
import br.com.biblioteca.BibliotecaDAO;
import br.com.biblioteca.BibliotecaDatas;
import br.com.filtro.enums.ParamType;
import br.com.filtro.model.ItemComboBox;
import br.com.filtro.model.Param;
import br.com.os.infra.beans.ItemServicoProduto;
import br.com.systech.classes.beans.FiltroPersonalizado;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.dao.EmpresaDAO;
import br.com.systech.classes.dao.ProdutoDAO;
import br.com.systech.classes.dao.ProdutoEstoqueDAO;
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

public class ItemServicoProdutoDAO implements DAO<ItemServicoProduto> {

    /**
     * These fields are shared by every method and overwritten at the start of each call, so one
     * instance must not run two calls at the same time. processarParametros relies on statment
     * already holding the statement that listarFiltroPersonalizado has just prepared.
     */
    private Connection conexao;
    private PreparedStatement statment;
    static Logger logger = LogManager.getLogger(ItemServicoProdutoDAO.class);

    public ItemServicoProdutoDAO() {
    }

    /**
     * Writes one new row from the bean and returns true once executeUpdate finishes without an
     * SQLException. CODIGO is not in the column list, so the bean's codigo is never written here.
     */
    @Override
    public boolean inserir(ItemServicoProduto itemservicoproduto) {
        int index;
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT "
                    + "INTO "
                    + "ITEM_SERVICO_PRODUTO (ITEM, CODIGO_ORDEM_SERVICO, CODIGO_EMPRESA, CODIGO_PRODUTO, QUANTIDADE, VALOR_CUSTO, VALOR_VENDA, VALOR_TOTAL_CUSTO, VALOR_TOTAL_BRUTO, VALOR_TOTAL_LIQUIDO, ACRESCIMO, DESCONTO, STATUS, SERVICO, DATA_EMISSAO) "
                    + "VALUES (" + BibliotecaDAO.createQuestionParams(15) + ");";
            statment = conexao.prepareStatement(sql);
            // Binding order must follow the column list exactly: the counter starts at 1 and each
            // set call takes the next placeholder, ending at 15 for DATA_EMISSAO.
            index = 1;
            statment.setInt(index++, itemservicoproduto.getItem());
            // Related records are stored as their key turned into text; a missing order, company
            // or product binds SQL NULL instead of throwing.
            statment.setString(index++, itemservicoproduto.getCodigo_ordem_servico() != null
                    ? String.valueOf(itemservicoproduto.getCodigo_ordem_servico().getCodigo()) : null);
            statment.setString(index++, itemservicoproduto.getCodigo_empresa() != null
                    ? String.valueOf(itemservicoproduto.getCodigo_empresa().getCodigo()) : null);
            statment.setString(index++, itemservicoproduto.getCodigo_produto() != null
                    ? String.valueOf(itemservicoproduto.getCodigo_produto().getCodigo()) : null);
            statment.setBigDecimal(index++, itemservicoproduto.getQuantidade());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_custo());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_venda());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_total_custo());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_total_bruto());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_total_liquido());
            statment.setBigDecimal(index++, itemservicoproduto.getAcrescimo());
            statment.setBigDecimal(index++, itemservicoproduto.getDesconto());
            // true becomes "S" and false becomes "N", the same encoding the readers test with
            // "S".equals.
            statment.setString(index++, itemservicoproduto.isStatus() ? "S" : "N");
            statment.setString(index++, itemservicoproduto.isServico() ? "S" : "N");
            // DATA_EMISSAO is written as text in the same pattern the readers parse back, so the
            // writers and readers must change together.
            statment.setString(index++, BibliotecaDatas.format(itemservicoproduto.getData_emissao(), "yyyy-MM-dd HH:mm:ss"));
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
     * Overwrites all fifteen data columns of the row whose CODIGO equals the bean's codigo. It
     * returns true even when no row matches, because the update count is not checked.
     */
    @Override
    public boolean alterar(ItemServicoProduto itemservicoproduto) {
        int index;
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE ITEM_SERVICO_PRODUTO "
                    + "SET ITEM = ?, CODIGO_ORDEM_SERVICO = ?, CODIGO_EMPRESA = ?, CODIGO_PRODUTO = ?, QUANTIDADE = ?, VALOR_CUSTO = ?, VALOR_VENDA = ?, VALOR_TOTAL_CUSTO = ?, VALOR_TOTAL_BRUTO = ?, VALOR_TOTAL_LIQUIDO = ?, ACRESCIMO = ?, DESCONTO = ?, STATUS = ?, SERVICO = ?, DATA_EMISSAO = ?"
                    + " WHERE CODIGO = ?;";

            statment = conexao.prepareStatement(sql);
            index = 1;
            statment.setInt(index++, itemservicoproduto.getItem());
            statment.setString(index++, itemservicoproduto.getCodigo_ordem_servico() != null
                    ? String.valueOf(itemservicoproduto.getCodigo_ordem_servico().getCodigo()) : null);
            statment.setString(index++, itemservicoproduto.getCodigo_empresa() != null
                    ? String.valueOf(itemservicoproduto.getCodigo_empresa().getCodigo()) : null);
            statment.setString(index++, itemservicoproduto.getCodigo_produto() != null
                    ? String.valueOf(itemservicoproduto.getCodigo_produto().getCodigo()) : null);
            statment.setBigDecimal(index++, itemservicoproduto.getQuantidade());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_custo());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_venda());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_total_custo());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_total_bruto());
            statment.setBigDecimal(index++, itemservicoproduto.getValor_total_liquido());
            statment.setBigDecimal(index++, itemservicoproduto.getAcrescimo());
            statment.setBigDecimal(index++, itemservicoproduto.getDesconto());
            statment.setString(index++, itemservicoproduto.isStatus() ? "S" : "N");
            statment.setString(index++, itemservicoproduto.isServico() ? "S" : "N");
            statment.setString(index++, BibliotecaDatas.format(itemservicoproduto.getData_emissao(), "yyyy-MM-dd HH:mm:ss"));
            // The sixteenth placeholder is the WHERE key, so it must stay the last value bound.
            statment.setInt(index++, itemservicoproduto.getCodigo());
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

    /**
     * Deletes the single row with the given key and returns true whether or not such a row
     * existed.
     */
    public boolean excluir(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM ITEM_SERVICO_PRODUTO WHERE codigo = ?;";
            statment = conexao.prepareStatement(sql);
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

    /**
     * Deletes every item of one service order, service lines and product lines alike, because
     * SERVICO is not part of the condition.
     */
    public boolean excluirItensPorOrdemServico(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM Item_Servico_Produto WHERE (CODIGO_ORDEM_SERVICO = ?);";
            statment = conexao.prepareStatement(sql);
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

    /**
     * Returns the row with the given key as a fully loaded bean, with its order, company and
     * product fetched through their own DAOs. It returns null when no row matches or when an
     * SQLException or ClassNotFoundException is caught.
     */
    @Override
    public ItemServicoProduto get(String CODIGO) {
        ItemServicoProduto itemservicoproduto = new ItemServicoProduto();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM ITEM_SERVICO_PRODUTO WHERE CODIGO = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, CODIGO);
            // These DAOs are called from inside the row loop while this method's connection is
            // still open.
            OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();
            EmpresaDAO empresaDAO = new EmpresaDAO();
            ProdutoDAO produtoDAO = new ProdutoDAO(new ProdutoEstoqueDAO());
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                itemservicoproduto.setCodigo(rs.getInt("CODIGO"));
                itemservicoproduto.setItem(rs.getInt("ITEM"));
                // Each related key is read as text and passed straight to the other DAO, so a NULL
                // column reaches that get call as null.
                itemservicoproduto.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
                itemservicoproduto.setCodigo_empresa(empresaDAO.get(rs.getString("CODIGO_EMPRESA")));
                itemservicoproduto.setCodigo_produto(produtoDAO.get(rs.getString("CODIGO_PRODUTO")));
                itemservicoproduto.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
                itemservicoproduto.setValor_custo(rs.getBigDecimal("VALOR_CUSTO"));
                itemservicoproduto.setValor_venda(rs.getBigDecimal("VALOR_VENDA"));
                itemservicoproduto.setValor_total_custo(rs.getBigDecimal("VALOR_TOTAL_CUSTO"));
                itemservicoproduto.setValor_total_bruto(rs.getBigDecimal("VALOR_TOTAL_BRUTO"));
                itemservicoproduto.setValor_total_liquido(rs.getBigDecimal("VALOR_TOTAL_LIQUIDO"));
                itemservicoproduto.setAcrescimo(rs.getBigDecimal("ACRESCIMO"));
                itemservicoproduto.setDesconto(rs.getBigDecimal("DESCONTO"));
                itemservicoproduto.setStatus("S".equals(rs.getString("STATUS")));
                itemservicoproduto.setServico("S".equals(rs.getString("SERVICO")));
                // The stored text is cut to its first 19 characters, the length of the pattern, so
                // anything the database adds after the seconds is ignored. A non-null value
                // shorter than 19 characters throws StringIndexOutOfBoundsException, which the
                // catch below does not handle.
                itemservicoproduto.setData_emissao(rs.getString("DATA_EMISSAO") != null
                        ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                // Returning from inside the loop takes only the first row; the finally block still
                // runs and closes the connection.
                return itemservicoproduto;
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
     * Loads every row of the table. Unlike get, it does not set the order, company or product
     * references, so callers get only the item's own columns.
     */
    public List<ItemServicoProduto> listar() {
        List<ItemServicoProduto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM ITEM_SERVICO_PRODUTO";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                ItemServicoProduto itemservicoproduto = new ItemServicoProduto();
                itemservicoproduto.setCodigo(rs.getInt("CODIGO"));
                itemservicoproduto.setItem(rs.getInt("ITEM"));
                itemservicoproduto.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
                itemservicoproduto.setValor_custo(rs.getBigDecimal("VALOR_CUSTO"));
                itemservicoproduto.setValor_venda(rs.getBigDecimal("VALOR_VENDA"));
                itemservicoproduto.setValor_total_custo(rs.getBigDecimal("VALOR_TOTAL_CUSTO"));
                itemservicoproduto.setValor_total_bruto(rs.getBigDecimal("VALOR_TOTAL_BRUTO"));
                itemservicoproduto.setValor_total_liquido(rs.getBigDecimal("VALOR_TOTAL_LIQUIDO"));
                itemservicoproduto.setAcrescimo(rs.getBigDecimal("ACRESCIMO"));
                itemservicoproduto.setDesconto(rs.getBigDecimal("DESCONTO"));
                itemservicoproduto.setStatus("S".equals(rs.getString("STATUS")));
                itemservicoproduto.setServico("S".equals(rs.getString("SERVICO")));
                itemservicoproduto.setData_emissao(rs.getString("DATA_EMISSAO") != null
                        ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                lista.add(itemservicoproduto);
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
     * Finds items whose CODIGO contains the given text; related references are not set on the
     * results.
     */
    public List<ItemServicoProduto> listarFiltro(String CODIGO) {
        List<ItemServicoProduto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM ITEM_SERVICO_PRODUTO WHERE CODIGO LIKE ?";
            statment = conexao.prepareStatement(sql);
            int index = 1;
            // The wildcards go around the value, so "12" matches rows 12, 112 and 120, and an
            // empty string matches every row.
            statment.setString(index++, "%" + CODIGO + "%");
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                ItemServicoProduto itemservicoproduto = new ItemServicoProduto();
                itemservicoproduto.setCodigo(rs.getInt("CODIGO"));
                itemservicoproduto.setItem(rs.getInt("ITEM"));
                itemservicoproduto.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
                itemservicoproduto.setValor_custo(rs.getBigDecimal("VALOR_CUSTO"));
                itemservicoproduto.setValor_venda(rs.getBigDecimal("VALOR_VENDA"));
                itemservicoproduto.setValor_total_custo(rs.getBigDecimal("VALOR_TOTAL_CUSTO"));
                itemservicoproduto.setValor_total_bruto(rs.getBigDecimal("VALOR_TOTAL_BRUTO"));
                itemservicoproduto.setValor_total_liquido(rs.getBigDecimal("VALOR_TOTAL_LIQUIDO"));
                itemservicoproduto.setAcrescimo(rs.getBigDecimal("ACRESCIMO"));
                itemservicoproduto.setDesconto(rs.getBigDecimal("DESCONTO"));
                itemservicoproduto.setStatus("S".equals(rs.getString("STATUS")));
                itemservicoproduto.setServico("S".equals(rs.getString("SERVICO")));
                itemservicoproduto.setData_emissao(rs.getString("DATA_EMISSAO") != null
                        ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                lista.add(itemservicoproduto);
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
     * Builds a query from named filter parameters and optional user-defined SQL expressions, and
     * returns only the item's own columns. Values are bound in the order of the filtered
     * parametros list. In the SQL, however, the CODIGO placeholder comes first and the custom
     * expressions follow in the order of personalizados, so callers must supply parametros in that
     * same relative order. A DATE parameter binds two values, so its expression needs two
     * placeholders.
     */
    public List<ItemServicoProduto> listarFiltroPersonalizado(List<Param> parametros, List<FiltroPersonalizado> personalizados) {
        List<ItemServicoProduto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();

            // The "--" starts an SQL line comment that hides the CODIGO condition up to the
            // newline. Deleting the marker text turns the condition on, and the trailing newline
            // keeps expressions appended later outside the comment. For CODIGO 5 the query becomes
            // "WHERE 0=0 AND ITEM_SERVICO_PRODUTO.CODIGO = ?" with 5 bound at index 1. For CODIGO
            // 0 the parameter is dropped, the condition stays hidden and all rows are returned.
            String sql = "SELECT * "
                    + "FROM ITEM_SERVICO_PRODUTO "
                    + "WHERE 0=0--FILTRO_CODIGO "
                    + "AND ITEM_SERVICO_PRODUTO.CODIGO = ? \n";

            // Nulls, CODIGO values of 0, date parameters that fail verificarParametroData and
            // names with neither a marker nor an active custom expression are dropped here. The
            // same filtered list drives both which markers are removed and which values are bound,
            // so the placeholders and the bound values stay in step.
            List<String> filtros = Arrays.asList(
                    "CODIGO"
            );
            // personalizados may be null; then only parameters whose names are in filtros survive.
            parametros = parametros.stream().filter(parametro -> verificarParametro(parametro))
                    .filter(parametro -> filtros.contains(parametro.getName()) || (personalizados != null && personalizados.stream().anyMatch(personalizado -> personalizado.isAtivo() && personalizado.getNome().equals(parametro.getName()))))
                    .collect(Collectors.toList());
            List<String> nomesParametros = new ArrayList<>();
            for (Param parametro : parametros) {
                nomesParametros.add(parametro.getName());
                // Only names in filtros have a marker in the SQL. A parameter with any other
                // name is bound in the loop below for the "?" of its custom expression.
                if (filtros.contains(parametro.getName())) {
                    // The marker is matched as a regular expression. With the name CODIGO it is
                    // plain text, and only its first occurrence is removed.
                    sql = sql.replaceFirst("--FILTRO_" + parametro.getName(), "");
                }
            }
            // An expression is appended only when it is active and its parameter survived
            // filtering. Two active expressions with the same name are both appended, but that
            // parameter's value is bound only once.
            if (Biblioteca.verifica(personalizados).isPresent()) {
                sql = personalizados.stream()
                        .filter(personalizado -> personalizado.isAtivo() && nomesParametros.contains(personalizado.getNome()))
                        .map(personalizado -> "\n AND " + personalizado.getExpressao())
                        .reduce(sql, String::concat);
            }

            statment = conexao.prepareStatement(sql);
            int index = 1;
            // Each call returns the next free placeholder index, so a DATE range moves it forward
            // by two and each other bound type by one.
            for (Param parametro : parametros) {
                index = processarParametros(parametro, index);
            }
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                ItemServicoProduto itemservicoproduto = new ItemServicoProduto();
                itemservicoproduto.setCodigo(rs.getInt("CODIGO"));
                itemservicoproduto.setItem(rs.getInt("ITEM"));
                itemservicoproduto.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
                itemservicoproduto.setValor_custo(rs.getBigDecimal("VALOR_CUSTO"));
                itemservicoproduto.setValor_venda(rs.getBigDecimal("VALOR_VENDA"));
                itemservicoproduto.setValor_total_custo(rs.getBigDecimal("VALOR_TOTAL_CUSTO"));
                itemservicoproduto.setValor_total_bruto(rs.getBigDecimal("VALOR_TOTAL_BRUTO"));
                itemservicoproduto.setValor_total_liquido(rs.getBigDecimal("VALOR_TOTAL_LIQUIDO"));
                itemservicoproduto.setAcrescimo(rs.getBigDecimal("ACRESCIMO"));
                itemservicoproduto.setDesconto(rs.getBigDecimal("DESCONTO"));
                itemservicoproduto.setStatus("S".equals(rs.getString("STATUS")));
                itemservicoproduto.setServico("S".equals(rs.getString("SERVICO")));
                itemservicoproduto.setData_emissao(rs.getString("DATA_EMISSAO") != null
                        ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                lista.add(itemservicoproduto);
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
     * Lists one order's items, limited to service lines when isServico is true or product lines
     * when it is false. Each item's product is loaded in summary form; order and company
     * references are not set.
     */
    public List<ItemServicoProduto> listarPorOrdemServico(String codigo, boolean isServico) {
        List<ItemServicoProduto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM ITEM_SERVICO_PRODUTO WHERE CODIGO_ORDEM_SERVICO = ? AND SERVICO = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            statment.setString(2, isServico ? "S" : "N");
            ResultSet rs = statment.executeQuery();
            // Created once and reused for every row, after the query has run on this method's
            // connection.
            ProdutoDAO produtoDAO = new ProdutoDAO(new ProdutoEstoqueDAO());
            while (rs.next()) {
                ItemServicoProduto itemservicoproduto = new ItemServicoProduto();
                itemservicoproduto.setCodigo(rs.getInt("CODIGO"));
                itemservicoproduto.setCodigo_produto(produtoDAO.getProdutoResumoPorCodigo(rs.getString("CODIGO_PRODUTO")));
                itemservicoproduto.setItem(rs.getInt("ITEM"));
                itemservicoproduto.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
                itemservicoproduto.setValor_custo(rs.getBigDecimal("VALOR_CUSTO"));
                itemservicoproduto.setValor_venda(rs.getBigDecimal("VALOR_VENDA"));
                itemservicoproduto.setValor_total_custo(rs.getBigDecimal("VALOR_TOTAL_CUSTO"));
                itemservicoproduto.setValor_total_bruto(rs.getBigDecimal("VALOR_TOTAL_BRUTO"));
                itemservicoproduto.setValor_total_liquido(rs.getBigDecimal("VALOR_TOTAL_LIQUIDO"));
                itemservicoproduto.setAcrescimo(rs.getBigDecimal("ACRESCIMO"));
                itemservicoproduto.setDesconto(rs.getBigDecimal("DESCONTO"));
                itemservicoproduto.setStatus("S".equals(rs.getString("STATUS")));
                itemservicoproduto.setServico("S".equals(rs.getString("SERVICO")));
                itemservicoproduto.setData_emissao(rs.getString("DATA_EMISSAO") != null
                        ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                lista.add(itemservicoproduto);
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
     * Works like the two-argument form but without the SERVICO condition, so service lines and
     * product lines come back together.
     */
    public List<ItemServicoProduto> listarPorOrdemServico(String codigo) {
        List<ItemServicoProduto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM ITEM_SERVICO_PRODUTO WHERE CODIGO_ORDEM_SERVICO = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            ProdutoDAO produtoDAO = new ProdutoDAO(new ProdutoEstoqueDAO());
            while (rs.next()) {
                ItemServicoProduto itemservicoproduto = new ItemServicoProduto();
                itemservicoproduto.setCodigo(rs.getInt("CODIGO"));
                itemservicoproduto.setCodigo_produto(produtoDAO.getProdutoResumoPorCodigo(rs.getString("CODIGO_PRODUTO")));
                itemservicoproduto.setItem(rs.getInt("ITEM"));
                itemservicoproduto.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
                itemservicoproduto.setValor_custo(rs.getBigDecimal("VALOR_CUSTO"));
                itemservicoproduto.setValor_venda(rs.getBigDecimal("VALOR_VENDA"));
                itemservicoproduto.setValor_total_custo(rs.getBigDecimal("VALOR_TOTAL_CUSTO"));
                itemservicoproduto.setValor_total_bruto(rs.getBigDecimal("VALOR_TOTAL_BRUTO"));
                itemservicoproduto.setValor_total_liquido(rs.getBigDecimal("VALOR_TOTAL_LIQUIDO"));
                itemservicoproduto.setAcrescimo(rs.getBigDecimal("ACRESCIMO"));
                itemservicoproduto.setDesconto(rs.getBigDecimal("DESCONTO"));
                itemservicoproduto.setStatus("S".equals(rs.getString("STATUS")));
                itemservicoproduto.setServico("S".equals(rs.getString("SERVICO")));
                itemservicoproduto.setData_emissao(rs.getString("DATA_EMISSAO") != null
                        ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);
                lista.add(itemservicoproduto);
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
     * Binds one parameter's value at the given placeholder and returns the next free index. The
     * value is cast according to its declared ParamType, so a value of another class throws
     * ClassCastException. A type not handled here binds nothing and returns index unchanged. Null
     * values do not reach here from listarFiltroPersonalizado, because verificarParametro has
     * already removed them.
     */
    private int processarParametros(Param parametro, int index) throws SQLException {

        if (ParamType.STRING == parametro.getType()) {
            statment.setString(index++, ((String) parametro.getValue()));
            return index;
        }
        if (ParamType.INTEGER == parametro.getType()) {
            statment.setInt(index++, ((Integer) parametro.getValue()));
            return index;
        }
        if (ParamType.BOOLEAN == parametro.getType()) {
            // Booleans use the same "S"/"N" encoding as the stored flags.
            statment.setString(index++, ((Boolean) parametro.getValue()) ? "S" : "N");
            return index;
        }
        // The value is a list whose first two elements are the start and the end of the range; a
        // list with fewer than two elements throws IndexOutOfBoundsException.
        if (ParamType.DATE == parametro.getType() && verificarParametroData(parametro)) {
            LocalDateTime dataIni = ((List<LocalDateTime>) parametro.getValue()).get(0);
            LocalDateTime dataFin = ((List<LocalDateTime>) parametro.getValue()).get(1);
            // The start is moved to midnight and the end to 23:59:59 of its day, so a range whose
            // start and end fall on one day matches that whole day. The nanoseconds are dropped
            // anyway, because the pattern stops at seconds.
            dataIni = dataIni.withHour(0).withMinute(0).withSecond(0).withNano(0);
            dataFin = dataFin.withHour(23).withMinute(59).withSecond(59).withNano(999);
            String dataIniFormatada = BibliotecaDatas.format(dataIni, "yyyy-MM-dd HH:mm:ss");
            String dataFinFormatada = BibliotecaDatas.format(dataFin, "yyyy-MM-dd HH:mm:ss");
            statment.setString(index++, dataIniFormatada);
            statment.setString(index++, dataFinFormatada);
            return index;
        }
        if (ParamType.BIGDECIMAL == parametro.getType()) {
            statment.setBigDecimal(index++, ((BigDecimal) parametro.getValue()));
            return index;
        }
        if (ParamType.LIST == parametro.getType() && parametro.getValue() != null) {
            ItemComboBox item = (ItemComboBox) parametro.getValue();
            // Binds the combo item's codigo when Biblioteca.verifica finds it present. Otherwise
            // it binds the text of its item, and an empty string when neither is present.
            statment.setString(index++, Biblioteca.verifica(item.getCodigo()).orElseGet(() -> Biblioteca.verifica(item.getItem().toString()).orElse("")));
            return index;
        }
        return index;
    }

    /**
     * Decides whether a parameter takes part in the dynamic query. equals(0) compares against
     * Integer 0, so a name such as "CODIGO_EMPRESA" with Integer 0 is dropped, while the text "0"
     * or a Long 0 is kept. A name without "CODIGO" is kept even when its value is 0.
     */
    private static boolean verificarParametro(Param parametro) {
        if (parametro.getValue() == null) {
            return false;
        } else if (ParamType.DATE == parametro.getType()) {
            return verificarParametroData(parametro);
        } else {
            return !parametro.getName().contains("CODIGO") || !parametro.getValue().equals(0);
        }
    }

    /**
     * A DATE value counts as usable only when Biblioteca.verifica returns a present Optional for
     * it. The unchecked cast assumes the value is a List of LocalDateTime.
     */
    private static boolean verificarParametroData(Param parametro) {
        return Biblioteca.verifica((List<LocalDateTime>) parametro.getValue()).isPresent();
    }

    /**
     * Copies the row with the given key into a new row through INSERT ... SELECT, taking every
     * column except CODIGO. If no row matches, nothing is inserted and the method still returns
     * true.
     */
    public boolean duplicar(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT "
                    + "INTO "
                    + "ITEM_SERVICO_PRODUTO (ITEM, CODIGO_ORDEM_SERVICO, CODIGO_EMPRESA, CODIGO_PRODUTO, QUANTIDADE, VALOR_CUSTO, VALOR_VENDA, VALOR_TOTAL_CUSTO, VALOR_TOTAL_BRUTO, VALOR_TOTAL_LIQUIDO, ACRESCIMO, DESCONTO, STATUS, SERVICO, DATA_EMISSAO) "
                    + "SELECT ITEM, CODIGO_ORDEM_SERVICO, CODIGO_EMPRESA, CODIGO_PRODUTO, QUANTIDADE, VALOR_CUSTO, VALOR_VENDA, VALOR_TOTAL_CUSTO, VALOR_TOTAL_BRUTO, VALOR_TOTAL_LIQUIDO, ACRESCIMO, DESCONTO, STATUS, SERVICO, DATA_EMISSAO "
                    + "FROM ITEM_SERVICO_PRODUTO "
                    + "WHERE CODIGO = ?;";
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
     * Returns the largest CODIGO in the table, or 0 when the table is empty, because MAX over no
     * rows yields NULL and getInt reads NULL as 0. It also returns 0 after a caught error.
     */
    public int getUltimoCodigo() {
        int codigo = 0;
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT MAX(CODIGO) FROM ITEM_SERVICO_PRODUTO;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // The aggregate has no alias, so it is read by the label "max"; the driver must
                // give the MAX column that label.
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
