/*
 * Runs a Swing window for creating or editing a service order: its service and product items,
 * equipment details, dates, client, technician and payment type. The constructor builds the DAOs
 * and the combo and table models first, then creates the widgets. After that, setResources either
 * inserts a bare order to obtain a database code (new order) or loads the stored order (edit), and
 * fills the form. Items live in two ItemServicoProdutoTableModel lists; calculaTotalizadores sums
 * them into the read-only totals fields, and rastrear spreads a typed discount over the service
 * items. Saving validates the form, rewrites the items and the equipment row, then updates the
 * order through the listing view's DAO. Closing always goes through verificar, which may delete
 * the order.
 */
package br.com.os.view;

import br.com.biblioteca.BibliotecaBigDecimal;
import br.com.biblioteca.BibliotecaComponents;
import br.com.biblioteca.enums.ErrorLevel;
import br.com.nfe.classes.beans.TipoPagamento;
import br.com.nfe.classes.comboboxmodel.TipoPagamentoComboBoxModel;
import br.com.nfe.classes.dao.TipoPagamentoDAO;
import br.com.nfe.classes.renders.GenericCellRenderer;
import br.com.os.infra.beans.EquipamentoOrdemServico;
import br.com.os.infra.beans.ItemServicoProduto;
import br.com.os.infra.beans.OrdemServico;
import br.com.os.infra.beans.TipoOrdemServico;
import br.com.os.infra.comboboxmodel.TecnicoComboBoxModel;
import br.com.os.infra.dao.EquipamentoOrdemServicoDAO;
import br.com.os.infra.dao.ItemServicoProdutoDAO;
import br.com.os.infra.dao.OrdemServicoDAO;
import br.com.os.infra.tablemodel.ItemServicoProdutoTableModel;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.dao.ClienteDAO;
import br.com.systech.classes.dao.CodigoBarrasDAO;
import br.com.systech.classes.dao.EstoqueDAO;
import br.com.systech.classes.dao.ProdutoDAO;
import br.com.systech.classes.dao.ProdutoEstoqueDAO;
import br.com.systech.classes.dao.UsuarioDAO;
import br.com.systech.classes.error.ErrorController;
import br.com.systech.classes.exceptions.DominiosException;
import br.com.systech.view.gui.outros.Loading;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * Keeps the order being edited in ordemServico and changes that object in place. The
 * habilitaEdicao flag decides two things: what happens when the window opens, and whether child
 * rows are deleted before they are rewritten on save. The item dialog and the client selection
 * view both receive this instance. The public getters, calculaTotalizadores and the combo setters
 * give them access to the models, DAOs and order held here.
 */
public class OrdemServicoGUI extends JFrame {

    // <editor-fold defaultstate="collapsed" desc="Logger">
    private Logger logger = LogManager.getLogger(OrdemServicoGUI.class);
    // </editor-fold>    

    // <editor-fold defaultstate="collapsed" desc="private Fields">
    private TipoPagamentoComboBoxModel tipoPagamentoComboBoxModel;
    /**
     * Technicians are loaded once, in initComponentsTable, from clienteDAO.listarTecnicos. The
     * entries are Cliente objects, so registrar casts the combo selection to Cliente, and
     * getIndexByTecnico matches them by code.
     */
    private TecnicoComboBoxModel tecnicoComboBoxModel;
    /**
     * Service items. This list is saved with servico set to true, summed into the services totals,
     * checked by salvar for at least one entry, and rewritten by rastrear.
     */
    private ItemServicoProdutoTableModel tableModelServico;
    /**
     * Product items. They are saved with servico set to false, and carregaTabela uses the same
     * flag to load them back into this model rather than the services one.
     */
    private ItemServicoProdutoTableModel tableModelProduto;
    private ProdutoDAO produtoDAO;
    private ProdutoEstoqueDAO produtoEstoqueDAO;
    private EstoqueDAO estoqueDAO;
    private ClienteDAO clienteDAO;
    private CodigoBarrasDAO codigoBarrasDAO;
    /**
     * Loads items by order code in carregaTabela. On save it deletes and reinserts them.
     * getItemDAO also exposes it.
     */
    private ItemServicoProdutoDAO itemDAO;
    /**
     * Taken from the listing view, so both windows share one DAO. It serves the bare insert on
     * open, in setResources, and the delete in verificar. registrar reaches the same DAO again
     * through the view for the final update.
     */
    private OrdemServicoDAO ordemServicoDAO;
    /**
     * Reads and writes the single equipment row of an order. It is loaded in carregaTabela and, on
     * edit, deleted and reinserted in registrarEquipamento.
     */
    private EquipamentoOrdemServicoDAO equipamentoOrdemServicoDAO;
    /**
     * Supplies the payment types that fill tipoPagamentoComboBoxModel in initComponentsTable.
     */
    private TipoPagamentoDAO tipoPagamentoDAO;
    /**
     * Client of the order. It starts as the client of the order passed in and changes with every
     * non-placeholder combo selection. salvar reloads it from clienteDAO by code just before
     * registrar copies it into the order.
     */
    private Cliente cliente;
    /**
     * Main company of the logged-in main window. It is stamped on the order before the bare insert
     * of a new order, again in registrar, and on every saved item.
     */
    private Empresa empresa;
    private Loading loading;
    /**
     * The order being edited. By the time the form is usable it already has a database code,
     * because setResources inserts new orders on open, so saving always goes through alterar and
     * never through an insert.
     */
    private OrdemServico ordemServico;
    /**
     * Listing view that opened this window. It provides the shared order DAO, the main window (for
     * the company, user and company DAO) and a refresh via carregarDados after a save or delete.
     */
    private OrdemServicoView ordemServicoView;
    /**
     * False means a new order: setResources inserts it on open and leaves the date choosers empty,
     * and save skips deleting child rows. True loads the stored dates, items, client, payment type
     * and equipment, and save deletes the stored items and equipment before reinserting them.
     */
    private boolean habilitaEdicao = false;
    // </editor-fold>    

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public OrdemServicoGUI(OrdemServicoView ordemServicoView, OrdemServico ordemServico, boolean habilitaEdicao) {
        // The DAOs must exist before initComponentsTable runs, because it queries technicians and
        // payment types through clienteDAO and tipoPagamentoDAO.
        initComponentsDAO(ordemServicoView);
        initComponentsTable();
        // The client comes from the order passed in. setDestinatarioAoCombo later uses it to
        // preselect the combo when editing.
        this.cliente = ordemServico.getCodigo_cliente();
        this.ordemServico = ordemServico;
        this.habilitaEdicao = habilitaEdicao;
        // Widgets are created only here. setResources must run afterwards, because it fills these
        // widgets and reads habilitaEdicao and ordemServico, which are set above.
        initComponents();
        setResources();
    }
    // </editor-fold>    

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        grupoTV = new javax.swing.ButtonGroup();
        grupoES = new javax.swing.ButtonGroup();
        jpchaveacesso = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        numeracao = new javax.swing.JFormattedTextField();
        cbFormaPagamento = new javax.swing.JComboBox<>();
        jpDestinatario = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        cbCliente = new javax.swing.JComboBox<>();
        buscarDestinatario = new javax.swing.JButton();
        dadosadicionais = new javax.swing.JTabbedPane();
        emissao = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        // The spinner's model starts at the current moment with the hour as its step field. With
        // the HH:mm editor attached further down, only the time shows, so a new order's emission
        // time defaults to when the window opened.
        dataEmissao = new com.toedter.calendar.JDateChooser();
        java.util.Date dateE = new java.util.Date();
        SpinnerDateModel smE = new SpinnerDateModel(dateE, null, null, Calendar.HOUR_OF_DAY);
        horaEmissao = new javax.swing.JSpinner(smE);
        jPanel6 = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        dataPrazo = new com.toedter.calendar.JDateChooser();
        dataSaida = new com.toedter.calendar.JDateChooser();
        jLabel16 = new javax.swing.JLabel();
        equipamento = new javax.swing.JPanel();
        dadosequipamento = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        jLabel24 = new javax.swing.JLabel();
        descricao = new javax.swing.JTextField();
        etiqueta = new javax.swing.JTextField();
        jLabel25 = new javax.swing.JLabel();
        marca = new javax.swing.JTextField();
        jLabel26 = new javax.swing.JLabel();
        jLabel27 = new javax.swing.JLabel();
        modelo = new javax.swing.JTextField();
        numero_serie = new javax.swing.JTextField();
        jLabel28 = new javax.swing.JLabel();
        cor = new javax.swing.JTextField();
        jLabel29 = new javax.swing.JLabel();
        jLabel30 = new javax.swing.JLabel();
        local = new javax.swing.JTextField();
        cbTecnico = new javax.swing.JComboBox<>();
        dadosdefeito = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        defeito = new javax.swing.JTextArea();
        totalizadores = new javax.swing.JPanel();
        jLabel37 = new javax.swing.JLabel();
        jLabel38 = new javax.swing.JLabel();
        jLabel39 = new javax.swing.JLabel();
        jLabel40 = new javax.swing.JLabel();
        desconto = new javax.swing.JFormattedTextField();
        qtdTotal = new javax.swing.JFormattedTextField();
        totalBruto = new javax.swing.JFormattedTextField();
        totalLiquido = new javax.swing.JFormattedTextField();
        jLabel41 = new javax.swing.JLabel();
        jLabel42 = new javax.swing.JLabel();
        jLabel43 = new javax.swing.JLabel();
        qtdProdutos = new javax.swing.JFormattedTextField();
        totalBrutoProdutos = new javax.swing.JFormattedTextField();
        totalLiquidoProdutos = new javax.swing.JFormattedTextField();
        totalLiquidoServicos = new javax.swing.JFormattedTextField();
        jLabel44 = new javax.swing.JLabel();
        qtdServicos = new javax.swing.JFormattedTextField();
        jLabel45 = new javax.swing.JLabel();
        jLabel46 = new javax.swing.JLabel();
        totalBrutoServicos = new javax.swing.JFormattedTextField();
        salvar = new javax.swing.JButton();
        excluir = new javax.swing.JButton();
        obsNota = new javax.swing.JButton();
        adicionar = new javax.swing.JButton();
        rastrear = new javax.swing.JButton();
        fechar = new javax.swing.JButton();
        dadosServicoProduto = new javax.swing.JTabbedPane();
        jpServico = new javax.swing.JPanel();
        scroll = new javax.swing.JScrollPane();
        tabelaServico = new javax.swing.JTable();
        jpProdutos = new javax.swing.JPanel();
        scroll1 = new javax.swing.JScrollPane();
        tabelaProdutos = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Cadastro de Ordem e Serviço");
        setMaximumSize(new java.awt.Dimension(989, 688));
        setMinimumSize(new java.awt.Dimension(989, 688));
        // Minimum, maximum and preferred size are all 989 by 688, and setResizable(false) below
        // keeps the frame at that size.
        setPreferredSize(new java.awt.Dimension(989, 688));
        setResizable(false);

        jpchaveacesso.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados gerais"));

        jLabel7.setText("Numeração");

        jLabel8.setText("Forma de Pagamento");

        try {
            // The nine-digit mask matches the %09d formatting in setResources, so order code 42
            // shows as 000000042. A ParseException from the mask only prints a stack trace, and
            // the field then has no mask.
            numeracao.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("#########")));
        } catch (java.text.ParseException ex) {
            ex.printStackTrace();
        }
        // Disabled because the number comes from the order's database code. registrar copies this
        // text into the order's numero.
        numeracao.setEnabled(false);

        javax.swing.GroupLayout jpchaveacessoLayout = new javax.swing.GroupLayout(jpchaveacesso);
        jpchaveacesso.setLayout(jpchaveacessoLayout);
        jpchaveacessoLayout.setHorizontalGroup(
            jpchaveacessoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpchaveacessoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel7)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(numeracao, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel8)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbFormaPagamento, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jpchaveacessoLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel7, jLabel8});

        jpchaveacessoLayout.setVerticalGroup(
            jpchaveacessoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpchaveacessoLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jpchaveacessoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jpchaveacessoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(cbFormaPagamento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jpchaveacessoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel7)
                        .addComponent(numeracao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jpchaveacessoLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel7, jLabel8});

        jpDestinatario.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados do Cliente"));

        jLabel10.setText("Cliente");

        cbCliente.setMaximumSize(new java.awt.Dimension(77, 20));
        // JComboBox fires this listener on programmatic selection too. setSelectedIndex calls from
        // setDestinatarioAoCombo and setClienteAoCombo therefore also run selecionaPreencheCliente
        // and update the cliente field.
        cbCliente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbClienteActionPerformed(evt);
            }
        });

        buscarDestinatario.setText("Buscar");
        buscarDestinatario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buscarDestinatarioActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jpDestinatarioLayout = new javax.swing.GroupLayout(jpDestinatario);
        jpDestinatario.setLayout(jpDestinatarioLayout);
        jpDestinatarioLayout.setHorizontalGroup(
            jpDestinatarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpDestinatarioLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel10)
                .addGap(18, 18, 18)
                .addComponent(cbCliente, 0, 290, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buscarDestinatario))
        );
        jpDestinatarioLayout.setVerticalGroup(
            jpDestinatarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jpDestinatarioLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jpDestinatarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(cbCliente, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(buscarDestinatario))
            )
        );

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados da Emissão"));

        jLabel3.setText("Data da Emissão");

        jLabel5.setText("Hora da Emissão");

        // The HH:mm pattern hides the date part of the spinner's Date. registrar takes only the
        // time of day from it and combines it with the day picked in dataEmissao.
        JSpinner.DateEditor deE = new JSpinner.DateEditor(horaEmissao, "HH:mm");
        horaEmissao.setEditor(deE);                

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dataEmissao, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)                        
                        .addComponent(horaEmissao, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(76, Short.MAX_VALUE))
        );

        jPanel4Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel3, jLabel5});

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3)
                    .addComponent(dataEmissao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(horaEmissao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12))
        );

        jPanel4Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel3, jLabel5});
        jPanel4Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {dataEmissao, horaEmissao});

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados do Prazo / Saída"));

        jLabel14.setText("Data do Prazo");

        jLabel16.setText("Data da Saída");

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addComponent(jLabel14)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dataPrazo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addComponent(jLabel16)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dataSaida, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(76, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel14)
                    .addComponent(dataPrazo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel16)
                    .addComponent(dataSaida, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        javax.swing.GroupLayout emissaoLayout = new javax.swing.GroupLayout(emissao);
        emissao.setLayout(emissaoLayout);
        emissaoLayout.setHorizontalGroup(
            emissaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(emissaoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(423, Short.MAX_VALUE))
        );
        emissaoLayout.setVerticalGroup(
            emissaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(emissaoLayout.createSequentialGroup()
                .addGroup(emissaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // First tab of the upper pane: the emission, deadline and exit dates.
        dadosadicionais.addTab("Dados", emissao);

        dadosequipamento.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados do equipamento"));

        jLabel18.setText("Técnico");

        jLabel24.setText("Descrição");

        descricao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                descricaoActionPerformed(evt);
            }
        });

        etiqueta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                etiquetaActionPerformed(evt);
            }
        });

        jLabel25.setText("Etiqueta");

        marca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                marcaActionPerformed(evt);
            }
        });

        jLabel26.setText("Marca");

        jLabel27.setText("Modelo");

        modelo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modeloActionPerformed(evt);
            }
        });

        numero_serie.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                numero_serieActionPerformed(evt);
            }
        });

        jLabel28.setText("Número de série");

        cor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                corActionPerformed(evt);
            }
        });

        jLabel29.setText("Cor");

        jLabel30.setText("Local");

        local.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                localActionPerformed(evt);
            }
        });

        cbTecnico.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N

        javax.swing.GroupLayout dadosequipamentoLayout = new javax.swing.GroupLayout(dadosequipamento);
        dadosequipamento.setLayout(dadosequipamentoLayout);
        dadosequipamentoLayout.setHorizontalGroup(
            dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(dadosequipamentoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(dadosequipamentoLayout.createSequentialGroup()
                        .addComponent(jLabel24)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(descricao, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18))
                    .addGroup(dadosequipamentoLayout.createSequentialGroup()
                        .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, dadosequipamentoLayout.createSequentialGroup()
                                .addComponent(jLabel18)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(cbTecnico, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, dadosequipamentoLayout.createSequentialGroup()
                                .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel25)
                                    .addComponent(jLabel26))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(etiqueta, javax.swing.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                                    .addComponent(marca, javax.swing.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))))
                        .addGap(12, 12, 12)))
                .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel27)
                    .addComponent(jLabel28)
                    .addComponent(jLabel29)
                    .addComponent(jLabel30))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(modelo, javax.swing.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                    .addComponent(numero_serie, javax.swing.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                    .addComponent(cor, javax.swing.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                    .addComponent(local))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Linking sizes gives the equipment labels one shared width and the input fields another,
        // so the two columns of fields line up.
        dadosequipamentoLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel24, jLabel25, jLabel26, jLabel27, jLabel28, jLabel29});
        dadosequipamentoLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cbTecnico,cor, descricao,etiqueta,marca,modelo,numero_serie});

        dadosequipamentoLayout.setVerticalGroup(
            dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(dadosequipamentoLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(dadosequipamentoLayout.createSequentialGroup()
                        .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel27)
                            .addComponent(modelo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(12, 12, 12)
                        .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel28)
                            .addComponent(numero_serie, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(12, 12, 12)
                        .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel29)
                            .addComponent(cor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(dadosequipamentoLayout.createSequentialGroup()
                        .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel24)
                            .addComponent(descricao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(12, 12, 12)
                        .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel25)
                            .addComponent(etiqueta, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(12, 12, 12)
                        .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel26)
                            .addComponent(marca, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))                    
                    )
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(dadosequipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel18)
                    .addComponent(jLabel30)
                    .addComponent(local, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbTecnico, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    )
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        dadosequipamentoLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel24, jLabel25, jLabel26, jLabel27, jLabel28, jLabel29});

        dadosequipamentoLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cbTecnico, cor, descricao,etiqueta,marca,modelo,numero_serie});

        dadosdefeito.setBorder(javax.swing.BorderFactory.createTitledBorder("Defeito / Problema"));

        defeito.setColumns(20);
        defeito.setRows(5);
        jScrollPane1.setViewportView(defeito);

        javax.swing.GroupLayout dadosdefeitoLayout = new javax.swing.GroupLayout(dadosdefeito);
        dadosdefeito.setLayout(dadosdefeitoLayout);
        dadosdefeitoLayout.setHorizontalGroup(
            dadosdefeitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(dadosdefeitoLayout.createSequentialGroup()                
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
                .addContainerGap())
        );
        dadosdefeitoLayout.setVerticalGroup(
            dadosdefeitoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(dadosdefeitoLayout.createSequentialGroup()                
                .addComponent(jScrollPane1)
                .addContainerGap())
        );

        javax.swing.GroupLayout equipamentoLayout = new javax.swing.GroupLayout(equipamento);
        equipamento.setLayout(equipamentoLayout);
        equipamentoLayout.setHorizontalGroup(
            equipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(equipamentoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dadosequipamento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dadosdefeito, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        equipamentoLayout.setVerticalGroup(
            equipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(equipamentoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(equipamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(dadosequipamento, javax.swing.GroupLayout.PREFERRED_SIZE, 152, Short.MAX_VALUE)
                    .addComponent(dadosdefeito, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Second tab of the upper pane: the equipment fields and the defect text.
        // registrarEquipamento saves these, and carregaTabela fills them on edit.
        dadosadicionais.addTab("Equipamento", equipamento);

        totalizadores.setBorder(javax.swing.BorderFactory.createTitledBorder("Totalizadores"));
        totalizadores.setMaximumSize(new java.awt.Dimension(1016, 118));
        totalizadores.setMinimumSize(new java.awt.Dimension(316, 121));

        jLabel37.setText("Desconto");

        jLabel38.setText("Itens");

        jLabel39.setText("Total bruto");

        jLabel40.setText("Total líquido");

        // Discount is the only editable totals field. rastrear and registrar read its text through
        // BibliotecaBigDecimal.stringToBigDecimal. calculaTotalizadores overwrites it with the sum
        // of the item discounts, so a typed value survives only until the next recalculation.
        desconto.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#,##0.00"))));
        desconto.setText("0,00");
        desconto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                descontoMouseClicked(evt);
            }
        });

        // This field and the other count and total fields below are read-only.
        // calculaTotalizadores is the only method here that writes them, and registrar parses the
        // monetary ones back into the order.
        qtdTotal.setEditable(false);
        qtdTotal.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#0"))));
        qtdTotal.setText("0");

        totalBruto.setEditable(false);
        totalBruto.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalBruto.setText("0,00");

        totalLiquido.setEditable(false);
        totalLiquido.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalLiquido.setText("0,00");

        jLabel41.setText("Qtd. Produtos");

        jLabel42.setText("Total bruto dos produtos");

        jLabel43.setText("Total líquido dos produtos");

        qtdProdutos.setEditable(false);
        qtdProdutos.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#0"))));
        qtdProdutos.setText("0");

        totalBrutoProdutos.setEditable(false);
        totalBrutoProdutos.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalBrutoProdutos.setText("0,00");

        totalLiquidoProdutos.setEditable(false);
        totalLiquidoProdutos.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalLiquidoProdutos.setText("0,00");

        totalLiquidoServicos.setEditable(false);
        totalLiquidoServicos.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalLiquidoServicos.setText("0,00");

        jLabel44.setText("Qtd. Serviços");

        qtdServicos.setEditable(false);
        qtdServicos.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#0"))));
        qtdServicos.setText("0");

        jLabel45.setText("Total líquido dos serviços");

        jLabel46.setText("Total bruto dos serviços");

        totalBrutoServicos.setEditable(false);
        totalBrutoServicos.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalBrutoServicos.setText("0,00");

        javax.swing.GroupLayout totalizadoresLayout = new javax.swing.GroupLayout(totalizadores);
        totalizadores.setLayout(totalizadoresLayout);
        totalizadoresLayout.setHorizontalGroup(
            totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(totalizadoresLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel45)
                    .addComponent(jLabel46)
                    .addComponent(jLabel44))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(qtdServicos, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalLiquidoServicos, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalBrutoServicos, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel43)
                    .addComponent(jLabel42)
                    .addComponent(jLabel41))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(qtdProdutos, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalLiquidoProdutos, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalBrutoProdutos, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jLabel37, javax.swing.GroupLayout.PREFERRED_SIZE, 36, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(desconto, javax.swing.GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel40)
                    .addComponent(jLabel39)
                    .addComponent(jLabel38))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(qtdTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalLiquido)
                    .addComponent(totalBruto))
                .addContainerGap())
        );

        totalizadoresLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel37, jLabel38, jLabel39, jLabel40});
        // All ten numeric totals fields share one width, so the three columns of totals align.
        totalizadoresLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {desconto, qtdProdutos, qtdServicos, qtdTotal, totalBruto, totalBrutoProdutos, totalBrutoServicos, totalLiquido,totalLiquidoProdutos,totalLiquidoServicos});

        totalizadoresLayout.setVerticalGroup(
            totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(totalizadoresLayout.createSequentialGroup()
                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(totalizadoresLayout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel38)
                                .addComponent(qtdTotal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(totalizadoresLayout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel39)
                                    .addComponent(totalBruto, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel37)
                                    .addComponent(desconto, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel40)
                                    .addComponent(totalLiquido, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                    .addGroup(totalizadoresLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel44)
                                .addComponent(qtdServicos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel41)
                                .addComponent(qtdProdutos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(totalizadoresLayout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(totalizadoresLayout.createSequentialGroup()
                                        .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                            .addComponent(jLabel46)
                                            .addComponent(totalBrutoServicos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                            .addComponent(jLabel45)
                                            .addComponent(totalLiquidoServicos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                    .addGroup(totalizadoresLayout.createSequentialGroup()
                                        .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                            .addComponent(jLabel42)
                                            .addComponent(totalBrutoProdutos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(totalizadoresLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                            .addComponent(jLabel43)
                                            .addComponent(totalLiquidoProdutos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))))))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        totalizadoresLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel37, jLabel38, jLabel39, jLabel40});
        totalizadoresLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {desconto, qtdProdutos, qtdServicos, qtdTotal, totalBruto, totalBrutoProdutos,totalBrutoServicos,totalLiquido,totalLiquidoProdutos,totalLiquidoServicos});

        // The button labels name their key bindings. The keys themselves are registered in setF2,
        // setF4, setF5 and setEsc, not by these buttons.
        salvar.setText("Salvar (F2)");
        salvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvarActionPerformed(evt);
            }
        });

        excluir.setText("Excluir");
        excluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                excluirActionPerformed(evt);
            }
        });

        obsNota.setText("Observação (F5)");
        obsNota.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                obsNotaActionPerformed(evt);
            }
        });

        adicionar.setText("Adicionar (F4)");
        adicionar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                adicionarActionPerformed(evt);
            }
        });

        rastrear.setText("Rastrear Desconto");
        rastrear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rastrearActionPerformed(evt);
            }
        });

        fechar.setText("Fechar (Esc)");
        fechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fecharActionPerformed(evt);
            }
        });

        tabelaServico.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // This empty model is a placeholder. carregaTabela replaces it with tableModelServico
        // before the window is shown.
        tabelaServico.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // With auto-resize off, the preferred widths from setPreferredColumn are used as set, and
        // the scroll pane scrolls sideways when the columns are wider than the view.
        tabelaServico.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        tabelaServico.setRowHeight(22);
        tabelaServico.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tabelaServicoFocusGained(evt);
            }
        });
        tabelaServico.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tabelaServicoMouseClicked(evt);
            }
        });
        scroll.setViewportView(tabelaServico);

        javax.swing.GroupLayout jpServicoLayout = new javax.swing.GroupLayout(jpServico);
        jpServico.setLayout(jpServicoLayout);
        jpServicoLayout.setHorizontalGroup(
            jpServicoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpServicoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scroll, javax.swing.GroupLayout.DEFAULT_SIZE, 944, Short.MAX_VALUE)
                .addContainerGap())
        );
        jpServicoLayout.setVerticalGroup(
            jpServicoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jpServicoLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(scroll, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(38, 38, 38))
        );

        // Serviços is added first, so it is tab index 0. excluir, adicionar, F4 and
        // setContextoAlterarVisualizar all treat index 0 as services and any other index as
        // products, so changing the tab order would swap which list they act on.
        dadosServicoProduto.addTab("Serviços", jpServico);

        tabelaProdutos.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        tabelaProdutos.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tabelaProdutos.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        tabelaProdutos.setRowHeight(22);
        tabelaProdutos.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tabelaProdutosFocusGained(evt);
            }
        });
        tabelaProdutos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tabelaProdutosMouseClicked(evt);
            }
        });
        scroll1.setViewportView(tabelaProdutos);

        javax.swing.GroupLayout jpProdutosLayout = new javax.swing.GroupLayout(jpProdutos);
        jpProdutos.setLayout(jpProdutosLayout);
        jpProdutosLayout.setHorizontalGroup(
            jpProdutosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpProdutosLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scroll1, javax.swing.GroupLayout.DEFAULT_SIZE, 944, Short.MAX_VALUE)
                .addContainerGap())
        );
        jpProdutosLayout.setVerticalGroup(
            jpProdutosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jpProdutosLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(scroll1, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(38, 38, 38))
        );

        // Produtos is tab index 1, the tab that the index checks elsewhere send to
        // tableModelProduto and tabelaProdutos.
        dadosServicoProduto.addTab("Produtos", jpProdutos);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(dadosServicoProduto)
                    .addComponent(dadosadicionais)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(adicionar)
                        .addGap(12, 12, 12)
                        .addComponent(salvar)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jpchaveacesso, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jpDestinatario, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(totalizadores, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(excluir)
                        .addGap(12, 12, 12)
                        .addComponent(rastrear)
                        .addGap(12, 12, 12)
                        .addComponent(obsNota)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(fechar)))
                .addContainerGap())
        );

        // The six action buttons are linked to one width here and one height further down.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {adicionar, excluir, fechar, obsNota, rastrear, salvar});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(dadosadicionais, javax.swing.GroupLayout.PREFERRED_SIZE, 195, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jpchaveacesso, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jpDestinatario, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dadosServicoProduto, javax.swing.GroupLayout.PREFERRED_SIZE, 168, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(totalizadores, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(salvar)
                    .addComponent(adicionar))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(excluir)
                    .addComponent(rastrear)
                    .addComponent(fechar)
                    .addComponent(obsNota))
                .addGap(12, 12, 12))
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {adicionar, excluir, fechar, obsNota, rastrear, salvar});

        // pack sizes the frame from the layout, and setLocationRelativeTo(null) centres it on the
        // screen.
        pack();
        setLocationRelativeTo(null);
    }      

    // Foco obtido
    private void tabelaServicoFocusGained(java.awt.event.FocusEvent evt) {
        // When focus enters the table, editing starts on the selected cell, or on the first cell
        // if nothing is selected. Any exception raised while selecting or starting the edit is
        // caught and ignored, so focus never reports an error.
        try {
            int lin = tabelaServico.getSelectedRow();
            int col = tabelaServico.getSelectedColumn();

            if (lin == -1 && col == -1) {
                lin = 0;
                col = 0;
            }

            tabelaServico.changeSelection(lin, col, false, false);
            // editCellAt starts the cell editor, so keystrokes go into the cell.
            // getEditorComponent returns null when no editor was started, which the null check
            // below handles.
            tabelaServico.editCellAt(lin, col);
            Component celula = tabelaServico.getEditorComponent();

            if (celula != null) {
                celula.requestFocus();

                // Selecting the editor's whole text means the first keystroke replaces the value
                // instead of appending to it.
                if (celula instanceof JTextField) {
                    ((JTextField) celula).selectAll();
                }
            }

        } catch (Exception e) {
        }
    }

    // Altera item
    private void tabelaServicoMouseClicked(java.awt.event.MouseEvent evt) {
        // A double click opens the selected row of the current tab in edit mode, through
        // setContextoAlterarVisualizar.
        if (evt.getClickCount() == 2) {
            alterarItem();
        }
    }

    // Salvar
    private void salvarActionPerformed(java.awt.event.ActionEvent evt) {
        // The Salvar button and the F2 binding both end in salvar, so validation and persistence
        // follow one path.
        salvar();
    }

    // Inserir item
    private void adicionarActionPerformed(java.awt.event.ActionEvent evt) {
        
        final int selectedIndex = dadosServicoProduto.getSelectedIndex();
        
        // Opens the item dialog for a new item. It passes this window, the next sequence number,
        // and true as the last argument only when the Serviços tab (index 0) is showing.
        new ItemServicoProdutoGUI(this, tableModelServico.getList().size() + 1, true, selectedIndex == 0).setVisible(true);
    }

    // Buscar Cliente
    private void buscarDestinatarioActionPerformed(java.awt.event.ActionEvent evt) {
        // The client search opens over the main window and receives this window, so a selection
        // there can be applied back through this class's public combo setters.
        ClienteViewSelect cView = new ClienteViewSelect(ordemServicoView.getMain());
        cView.changeView();
        cView.setOrdemServicoGUI(this);
        cView.setVisible(true);
    }

    // Fechar
    private void fecharActionPerformed(java.awt.event.ActionEvent evt) {
        // The Fechar button, the Esc binding and the window-close event all run verificar, so
        // every way of leaving the window gets the same delete prompt.
        verificar();
    }

    // Obs nota
    private void obsNotaActionPerformed(java.awt.event.ActionEvent evt) {
        setObservacaoNota();
    }

    // Excluir item
    private void excluirActionPerformed(java.awt.event.ActionEvent evt) {

        // This button removes from the table of the tab that is shown.
        boolean isContextoServico = dadosServicoProduto.getSelectedIndex() == 0;
        JTable tabela = isContextoServico ? tabelaServico : tabelaProdutos;
        if (tabela.getSelectedRow() == -1) {
            // No row is selected in the table of the visible tab, so nothing is removed.
            JOptionPane.showMessageDialog(this, "Por favor, selecione um item!");
        } else {
            (isContextoServico ? tableModelServico : tableModelProduto).removeRow(tabela.getSelectedRow());
            // Recomputing right after removing keeps the counts, gross, net and discount totals in
            // step with the remaining items.
            calculaTotalizadores();
        }
    }

    // Selecionar desconto
    private void descontoMouseClicked(java.awt.event.MouseEvent evt) {
        // Selecting the whole discount text on click means a newly typed value replaces the old
        // one.
        desconto.selectAll();        
    }

    // Rastrear desconto
    private void rastrearActionPerformed(java.awt.event.ActionEvent evt) {
        rastrear();
    }

    private void cbClienteActionPerformed(java.awt.event.ActionEvent evt) {
        // Every change of the client combo goes through selecionaPreencheCliente, which ignores
        // the placeholder at index 0.
        selecionaPreencheCliente();
    }
    
    private void descricaoActionPerformed(java.awt.event.ActionEvent evt) {
        
    }
    
    private void etiquetaActionPerformed(java.awt.event.ActionEvent evt) {
        
    }
    
    private void marcaActionPerformed(java.awt.event.ActionEvent evt) {
        
    }
    
    private void modeloActionPerformed(java.awt.event.ActionEvent evt) {
        
    }
    
    private void numero_serieActionPerformed(java.awt.event.ActionEvent evt) {
        
    }
    
    private void corActionPerformed(java.awt.event.ActionEvent evt) {
        
    }
        
    private void localActionPerformed(java.awt.event.ActionEvent evt) {
        
    }

    // Foco obtido
    private void tabelaProdutosFocusGained(java.awt.event.FocusEvent evt) {

        try {
            // Same behaviour as the services table handler: edit the selected cell, or the first
            // cell if nothing is selected, and select its text.
            int lin = tabelaProdutos.getSelectedRow();
            int col = tabelaProdutos.getSelectedColumn();

            if (lin == -1 && col == -1) {
                lin = 0;
                col = 0;
            }

            tabelaProdutos.changeSelection(lin, col, false, false);
            tabelaProdutos.editCellAt(lin, col);
            Component celula = tabelaProdutos.getEditorComponent();

            if (celula != null) {
                celula.requestFocus();

                if (celula instanceof JTextField) {
                    ((JTextField) celula).selectAll();
                }
            }

        } catch (Exception e) {
        }
    }

    // Altera item
    private void tabelaProdutosMouseClicked(java.awt.event.MouseEvent evt) {
        // A double click on a product row opens it for editing. setContextoAlterarVisualizar picks
        // the products list because this tab's index is not 0.
        if (evt.getClickCount() == 2) {
            alterarItem();
        }
    }
    // </editor-fold>

    private void initComponentsDAO(OrdemServicoView ordemServicoView) {
        this.ordemServicoView = ordemServicoView;
        // The order DAO is shared with the listing view rather than created here, unlike the other
        // DAOs below.
        this.ordemServicoDAO = ordemServicoView.getOrdemServicoDAO();
        this.produtoEstoqueDAO = new ProdutoEstoqueDAO();
        // ProdutoDAO is built on top of the ProdutoEstoqueDAO created on the line above, so that
        // one must exist first.
        this.produtoDAO = new ProdutoDAO(produtoEstoqueDAO);
        // EstoqueDAO is built from the main window's company DAO, the product DAO above and a new
        // UsuarioDAO, so it too must come after produtoDAO.
        this.estoqueDAO = new EstoqueDAO(ordemServicoView.getMain().getEmpresaDAO(), produtoDAO, new UsuarioDAO());
        this.clienteDAO = new ClienteDAO();
        this.itemDAO = new ItemServicoProdutoDAO();
        this.codigoBarrasDAO = new CodigoBarrasDAO();
        // The main company is read once here. registrar, registrarItens and the bare insert in
        // setResources all use this same instance.
        this.empresa = ordemServicoView.getMain().getEmpresaPrincipal();
        tipoPagamentoDAO = new TipoPagamentoDAO();
        equipamentoOrdemServicoDAO = new EquipamentoOrdemServicoDAO();
    }

    private void initComponentsTable() {
        // Technicians and payment types are queried once per window, so records added elsewhere
        // while it is open do not appear in the combos.
        this.tecnicoComboBoxModel = new TecnicoComboBoxModel(clienteDAO.listarTecnicos());
        this.tipoPagamentoComboBoxModel = new TipoPagamentoComboBoxModel(tipoPagamentoDAO.listar());
        // Two separate models, one per tab. Both start empty and are filled from the database only
        // when editing, in carregaTabela.
        this.tableModelServico = new ItemServicoProdutoTableModel();
        this.tableModelProduto = new ItemServicoProdutoTableModel();
    }

    private void setResources() {

        // For a new order, the company is set and the order is inserted at once with
        // inserirSimplificado to obtain its code. The code becomes the displayed number and the
        // key for later updates, items and equipment. The type is set to code 0 (ORÇAMENTO), which
        // verificar requires before it will delete.
        if (!habilitaEdicao) {
            ordemServico.setCodigo_empresa(empresa);
            int codigo = ordemServicoDAO.inserirSimplificado(ordemServico);
            ordemServico.setCodigo(codigo);
            ordemServico.setCodigo_tipo_ordem_servico(new TipoOrdemServico(0, "ORÇAMENTO"));
        }

        // Stored LocalDateTime values are converted to Date through the system time zone. A new
        // order leaves the chooser empty, so validarDatas blocks saving until a date is picked.
        dataEmissao.setDate(habilitaEdicao ? Date.from(ordemServico.getData_emissao().atZone(ZoneId.systemDefault()).toInstant()) : null);
        if (habilitaEdicao) {
            // On edit, the spinner receives the same Date as the chooser. Because its editor shows
            // HH:mm, only the stored time of day is visible.
            horaEmissao.setValue(dataEmissao.getDate());
        }
        // On edit, the stored deadline is converted without a null check, unlike the exit date on
        // the next line, so an edited order is expected to carry a deadline.
        dataPrazo.setDate(habilitaEdicao ? Date.from(ordemServico.getData_prazo().atZone(ZoneId.systemDefault()).toInstant()) : null);
        // The exit date is optional: it stays empty for new orders and for stored orders without
        // one, and registrar saves an empty chooser as null.
        dataSaida.setDate(habilitaEdicao && ordemServico.getData_saida() != null ? Date.from(ordemServico.getData_saida().atZone(ZoneId.systemDefault()).toInstant()) : null);
        // Zero-padded to nine digits to fit the numeracao mask. Code 7 becomes 000000007.
        numeracao.setText(String.format("%09d", ordemServico.getCodigo()));

        setComboTipoPagamento();
        // The placeholder must be added before the clients so that it sits at index 0, which
        // salvar and selecionaPreencheCliente both test for.
        resetComboDestinatario();
        setComboDestinatario();
        // Key bindings: F5 edits the order note, F4 adds an item, F2 saves, F1 edits the selected
        // service's text and Esc runs verificar.
        setF5(this);
        setF4(this);
        setF2(this);
        setF1(this);
        eventClose();
        BibliotecaComponents.setIcon(this);
        setEsc(this);
        // The technician combo gets its model and starts unselected. carregaTabela then selects
        // the order's technician, if it has one.
        cbTecnico.setModel(tecnicoComboBoxModel);
        cbTecnico.setSelectedIndex(-1);
        // Runs last because it preselects the client and payment type in combos that the calls
        // above have just filled.
        carregaTabela();
    }

    private void alterarItem() {
        // true opens the item dialog in edit mode.
        setContextoAlterarVisualizar(true);
    }

    public void visualizar() {
        // false opens the same dialog for the selected row without edit mode.
        setContextoAlterarVisualizar(false);
    }

    public void setContextoAlterarVisualizar(boolean isAlterar) {
        final int selectedIndex = dadosServicoProduto.getSelectedIndex();
        boolean isContextoServico = selectedIndex == 0;

        // The row is read from the table of the visible tab, matching the list chosen below by the
        // same tab index.
        final int selectedRow = isContextoServico ? tabelaServico.getSelectedRow() : tabelaProdutos.getSelectedRow();

        if (selectedRow == -1) {
            JOptionPane.showMessageDialog(this, "Por favor, selecione um item!");
            return;
        }

        // The selected view row is used directly as the index into the model's list.
        final ItemServicoProduto item = (isContextoServico ? tableModelServico : tableModelProduto).getList().get(selectedRow);
        // Passes the item, its row, the edit flag, and whether it belongs to the services tab, so
        // the dialog can work on the right model.
        new ItemServicoProdutoGUI(this, item, selectedRow, true, isAlterar, selectedIndex == 0).setVisible(true);
    }

    private void rastrear() {
        // Only service items take part in the discount split. An order with products but no
        // services gets the "no items" message.
        if (!tableModelServico.getList().isEmpty()) {
            // Puxa o valor do desconto total informado
            BigDecimal totalDesconto = BibliotecaBigDecimal.stringToBigDecimal(desconto.getText());
            // Puxa o valor do totalBrutoServicos da tela - valor total dos serviços sem descontos de aliquotas e etc...
            BigDecimal totalVenda = BibliotecaBigDecimal.stringToBigDecimal(totalBrutoServicos.getText());

            // The discount must be positive and strictly less than the services gross total. A discount
            // equal to the total, or a zero total, is rejected, so the divide below never sees
            // zero.
            if (totalDesconto != null && totalDesconto.signum() > 0 && totalDesconto.compareTo(totalVenda) == -1) {

                // Efetua a dedução simples do valor do total de vendas - desconto estimado pelo usuário
                // sem aplicar impostos, ou seja total bruto - desconto.
                BigDecimal novoTotalVenda = totalVenda.subtract(totalDesconto);

                // Variável para cálculo do percentual - 100
                BigDecimal cem = new BigDecimal("100.00");
                // Percentual do desconto sobre o total bruto dos serviços
                BigDecimal percentual = ((totalVenda.subtract(novoTotalVenda)).multiply(cem)).divide(totalVenda, 2, RoundingMode.DOWN);

                // Each item gets gross × percentual / 100. Example: services gross total 200.00 and
                // discount 30.00 give 15.00%. An item of 80.00 gets 12.00.
                tableModelServico.getList().forEach(t -> {
                    // Each item's discount is its gross value times the percentage, divided by
                    // 100. Dividing by 100 always terminates, so divide without a scale cannot
                    // throw here. Because the percentage was truncated to two places, the split
                    // can come out short: gross 300.00 with discount 10.00 gives 3.33%, so an item
                    // of 300.00 gets 9.99.
                    BigDecimal descItem = t.getValor_total_bruto().multiply(percentual).divide(cem);
                    // The item is updated in place in the model's list, so no new objects are
                    // created and the table shares the change.
                    t.setDesconto(descItem);
                    // Each item's net value is its gross value minus its new discount. An item of
                    // 80.00 with 12.00 off becomes 68.00.
                    t.setValor_total_liquido(t.getValor_total_bruto().subtract(descItem));
                });
                // Called after the in-place item changes and before the totals are recomputed from
                // those same items.
                tableModelServico.carregarMudancas();
                // The totals are recomputed from the items, so the discount field now holds the
                // sum of the item discounts plus any product discounts. In the 300.00 example it
                // shows 9.99, not the 10.00 typed.
                calculaTotalizadores();
            } else {
                // Reached when the discount is empty, zero, negative, or not below the services
                // gross total. No item is changed in that case.
                JOptionPane.showMessageDialog(null, "Valor do desconto deve ser maior que zero\ne menor que o valor da venda!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            // Warns only when the services list is empty, whatever the products list holds.
            JOptionPane.showMessageDialog(null, "Não há itens na nota!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void setObservacaoItem() {
        // Acts only on the services table, whichever tab is showing.
        if (tabelaServico.getSelectedRow() != -1) {
            ItemServicoProduto item = tableModelServico.getList().get(tabelaServico.getSelectedRow());
            // The prompt starts with the product's current description. Cancel returns null and an
            // empty answer is ignored, so only non-empty text replaces the description on the
            // item's product object.
            String observacao = JOptionPane.showInputDialog("Digite a observação do item: ", item.getCodigo_produto().getDescricao());
            if (observacao != null && !observacao.isEmpty()) {
                item.getCodigo_produto().setDescricao(observacao);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um item!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void setObservacaoNota() {
        // The typed note is stored only on the in-memory order. It reaches the database when
        // registrar calls alterar on save.
        if (ordemServico != null) {
            // The prompt starts empty, so a previously stored note is not shown. Cancel or an
            // empty answer leaves the current note unchanged.
            String observacao = JOptionPane.showInputDialog("Digite a observação: ");
            if (observacao != null && !observacao.isEmpty()) {
                ordemServico.setObservacao(observacao);
            }
        }
    }

    private void registrar() {
        // Items and the equipment row are written before the order update. If the order fields
        // fail to save afterwards, the child rows have already been rewritten.
        registrarItens();
        registrarEquipamento();
        // The number stored is the zero-padded code text shown in the disabled numeracao field.
        ordemServico.setNumero(numeracao.getText());
        ordemServico.setCodigo_empresa(empresa);
        ordemServico.setCodigo_cliente(cliente);
        // The logged user of the main window is recorded as the employee on every save, replacing
        // any earlier value.
        ordemServico.setCodigo_funcionario(ordemServicoView.getMain().getUsuario());
        // Technicians are Cliente objects. With nothing selected the cast yields null, and the
        // order is saved without a technician.
        ordemServico.setCodigo_tecnico((Cliente) cbTecnico.getSelectedItem());
        // The payment type is taken as selected. An index of -1 from setFormaPagamentoAoCombo
        // gives null here.
        ordemServico.setCodigo_tipo_pagamento((TipoPagamento) cbFormaPagamento.getSelectedItem());
        // The stored type is kept; an order without one is saved as code 0 (ORÇAMENTO). The delete
        // check in verificar relies on this code.
        if (ordemServico.getCodigo_tipo_ordem_servico() == null) {
            ordemServico.setCodigo_tipo_ordem_servico(new TipoOrdemServico(0, "ORÇAMENTO"));
        }
        // dataEmissao and dataPrazo are non-null here because salvar checks validarDatas first.
        // The emission day comes from dataEmissao and its time from the horaEmissao spinner.
        ordemServico.setData_emissao(dataEmissao.getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
                .atTime(((Date) horaEmissao.getValue()).toInstant().atZone(ZoneId.systemDefault()).toLocalTime()));
        // The deadline keeps the full date and time held by the chooser, unlike the emission date,
        // whose time comes from the spinner.
        ordemServico.setData_prazo(dataPrazo.getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
        // An empty exit chooser is saved as null rather than defaulted.
        ordemServico.setData_saida(dataSaida.getDate() == null ? null : dataSaida.getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
        // Totals are parsed back from the formatted fields, so the stored values are exactly those
        // that calculaTotalizadores last displayed.
        ordemServico.setValor_total_bruto(BibliotecaBigDecimal.stringToBigDecimal(totalBruto.getText()));
        ordemServico.setValor_total_liquido(BibliotecaBigDecimal.stringToBigDecimal(totalLiquido.getText()));
        ordemServico.setValor_total_servicos(BibliotecaBigDecimal.stringToBigDecimal(totalBrutoServicos.getText()));
        ordemServico.setValor_total_produtos(BibliotecaBigDecimal.stringToBigDecimal(totalBrutoProdutos.getText()));
        // Surcharge, interest, fine, tax and fee are always saved as zero from this screen.
        ordemServico.setAcrescimo(BigDecimal.ZERO);
        // The discount stored is the field's current text. After rastrear or any recalculation,
        // that is the summed item discount.
        ordemServico.setDesconto(BibliotecaBigDecimal.stringToBigDecimal(desconto.getText()));
        ordemServico.setJuros(BigDecimal.ZERO);
        ordemServico.setMulta(BigDecimal.ZERO);
        ordemServico.setImposto(BigDecimal.ZERO);
        ordemServico.setTaxa(BigDecimal.ZERO);
        ordemServico.setDefeito_problema(defeito.getText());
        // The order already has its code (from the open-time insert, or the stored one), so an
        // update writes all the fields set above.
        ordemServicoView.getOrdemServicoDAO().alterar(ordemServico);
        if(ordemServicoView != null) {
            // The listing view reloads so it shows the saved order.
            ordemServicoView.carregarDados();
        }
        JOptionPane.showMessageDialog(null, "Ordem/Serviço salvo com sucesso!");
        // The window closes after a successful save. Any exception thrown by the DAO calls above
        // propagates before this point.
        dispose();
    }

    private void registrarItens() {
        if (habilitaEdicao) {
            // On edit, every stored item of the order is deleted first, so the two in-memory lists
            // fully replace what was stored. A new order has no stored items and skips this.
            itemDAO.excluirItensPorOrdemServico(String.valueOf(ordemServico.getCodigo()));
        }
        // Every service item gets the order, the company and servico=true before its insert.
        // carregaTabela relies on that flag to load it back into the services list.
        tableModelServico.getList().forEach(item -> {
            item.setCodigo_ordem_servico(ordemServico);
            item.setCodigo_empresa(empresa);
            item.setServico(true);
            itemDAO.inserir(item);
        });
        // Product items are saved the same way with servico=false, which sends them to the
        // products list on load.
        tableModelProduto.getList().forEach(item -> {
            item.setCodigo_ordem_servico(ordemServico);
            item.setCodigo_empresa(empresa);
            item.setServico(false);
            itemDAO.inserir(item);
        });
    }
    
    private void registrarEquipamento() {        
        if (habilitaEdicao) {
            // On edit, the stored equipment of the order is deleted first, so each save leaves a
            // single equipment row built from the current fields.
            equipamentoOrdemServicoDAO.excluirPorOrdemServico(String.valueOf(ordemServico.getCodigo()));
        }
                
        EquipamentoOrdemServico equipamentoordemservico = new EquipamentoOrdemServico();
        equipamentoordemservico.setCodigo_ordem_servico(ordemServico);
        equipamentoordemservico.setDescricao(descricao.getText());
        equipamentoordemservico.setEtiqueta(etiqueta.getText());
        equipamentoordemservico.setMarca(marca.getText());
        equipamentoordemservico.setModelo(modelo.getText());
        equipamentoordemservico.setNumero_serie(numero_serie.getText());
        equipamentoordemservico.setCor(cor.getText());
        equipamentoordemservico.setLocal(local.getText());
        // The equipment's observation copies the defect text, which registrar also saves on the
        // order as defeito_problema.
        equipamentoordemservico.setObservacao(defeito.getText());
        // The equipment's emission time is the moment of saving, not the order's emission date.
        equipamentoordemservico.setData_emissao(LocalDateTime.now());
        
        equipamentoOrdemServicoDAO.inserir(equipamentoordemservico);    
    }

    private void salvar() {
        try {
            // Index 0 is the "(selecione)" placeholder added by resetComboDestinatario, so it
            // counts as no client.
            if (cbCliente.getSelectedIndex() == 0) {
                throw new DominiosException("Erro ao confirmar", "Por favor! Selecione o cliente!", ErrorLevel.ALERT);
            }

            // At least one service is required. Products are optional.
            if (tableModelServico.getList().isEmpty()) {
                throw new DominiosException("Erro ao confirmar", "Por favor! Informe os serviços do documento!", ErrorLevel.ALERT);
            }

            // Only emission date, emission time and deadline are required. The exit date may stay
            // empty.
            if (!validarDatas()) {
                throw new DominiosException("Erro ao confirmar", "Por favor preencha todos os campos!\n\n* Dados da emissão\n* Dados do prazo", ErrorLevel.ERROR);
            }

            // The client is reloaded from the database by the selected entry's code, so registrar
            // saves the stored record rather than the combo's object.
            final String codigoCliente = String.valueOf(((Cliente) cbCliente.getSelectedItem()).getCodigo());
            cliente = clienteDAO.get(codigoCliente);
            registrar();
        } catch (DominiosException ex) {
            // A failed check shows its title, message and level in the error view. Nothing has
            // been written, because registrar was not reached.
            ErrorController.getViewError(ex, ex.getTitle(), ex.getMessage(), ex.getLevel().toString()).setVisible(true);
        }
    }

    private boolean validarDatas() {
        // True only when dataEmissao, horaEmissao and dataPrazo all hold values. dataSaida is not
        // checked.
        return !(dataEmissao.getDate() == null || horaEmissao.getValue() == null || dataPrazo.getDate() == null);
    }

    public void calculaTotalizadores() {

        // Recomputes every totals field from both item lists, starting from zero, so calling it
        // repeatedly gives the same result.
        final List<ItemServicoProduto> servicos = tableModelServico.getList();
        final List<ItemServicoProduto> produtos = tableModelProduto.getList();
        BigDecimal valorBrutoServicos = BigDecimal.ZERO;
        BigDecimal valorBrutoProdutos = BigDecimal.ZERO;
        BigDecimal valorLiquidoServicos = BigDecimal.ZERO;
        BigDecimal valorLiquidoProdutos = BigDecimal.ZERO;
        BigDecimal totalDesconto = BigDecimal.ZERO;
        
        // Example: one service of gross 100.00, net 90.00 and discount 10.00, plus one product of
        // gross 50.00, net 50.00 and discount 0. This gives total gross 150.00, total net 140.00,
        // discount 10.00 and counts 1, 1 and 2.
        for (ItemServicoProduto servico : servicos) {            
            valorBrutoServicos = valorBrutoServicos.add(servico.getValor_total_bruto());
            valorLiquidoServicos = valorLiquidoServicos.add(servico.getValor_total_liquido());
            totalDesconto = totalDesconto.add(servico.getDesconto());
        }        
        for (ItemServicoProduto produto : produtos) {            
            valorBrutoProdutos = valorBrutoProdutos.add(produto.getValor_total_bruto());
            valorLiquidoProdutos = valorLiquidoProdutos.add(produto.getValor_total_liquido());
            // Product discounts are added to the same sum as service discounts, so the discount
            // field reflects all items.
            totalDesconto = totalDesconto.add(produto.getDesconto());
        }
                
        // bigDecimalToStringOrZero turns each sum into the text of the formatted field. With no
        // items, every field shows zero.
        totalBrutoServicos.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(valorBrutoServicos));
        totalLiquidoServicos.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(valorLiquidoServicos));
        totalBrutoProdutos.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(valorBrutoProdutos));
        totalLiquidoProdutos.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(valorLiquidoProdutos));
        totalBruto.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(valorBrutoServicos.add(valorBrutoProdutos)));
        totalLiquido.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(valorLiquidoServicos.add(valorLiquidoProdutos)));        
        // Overwrites whatever discount was typed with the summed item discounts.
        desconto.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(totalDesconto));        
        qtdServicos.setText(String.valueOf(servicos.size()));
        qtdProdutos.setText(String.valueOf(produtos.size()));
        // The total count is the number of rows, not a sum of item quantities.
        qtdTotal.setText(String.valueOf(servicos.size() + produtos.size()));
    }

    private void setComboTipoPagamento() {
        // GenericCellRenderer draws the TipoPagamento entries in the combo.
        cbFormaPagamento.setModel(this.tipoPagamentoComboBoxModel);
        cbFormaPagamento.setRenderer(new GenericCellRenderer());
    }
    
    private void selecionaPreencheCliente() {
        // Skips the "(selecione)" placeholder String at index 0. Any other index is cast to
        // Cliente and becomes the current client.
        if (cbCliente.getSelectedIndex() != 0) {
            this.cliente = (Cliente) cbCliente.getItemAt(cbCliente.getSelectedIndex());            
        }
    }
    
    public void setDestinatarioAoCombo(Cliente destinatario) {
        // Matches by client name, not code. The loop does not stop at the first match, so if two
        // clients share a name the last one is selected.
        for (int i = 0; i < cbCliente.getItemCount(); i++) {
            if (cbCliente.getItemAt(i) instanceof Cliente) {
                if (((Cliente) cbCliente.getItemAt(i)).getNome().equals(destinatario.getNome())) {
                    cbCliente.setSelectedIndex(i);
                }
            }
        }
    }
    
    private void setFormaPagamentoAoCombo(int codigo) {
        List<TipoPagamento> listTipoPagamento = tipoPagamentoComboBoxModel.getListTipoPagamento();
        // Finds the first payment type with the given code in the model's list and uses its
        // position as the combo index, or -1 if none matches.
        int indice = IntStream.range(0, listTipoPagamento.size())
                .filter(i -> listTipoPagamento.get(i).getCodigo() == codigo)
                .findFirst().orElse(-1);
        // An index of -1 clears the selection, so registrar then saves a null payment type.
        cbFormaPagamento.setSelectedIndex(indice);
    }
    
    private int getIndexByTecnico(Cliente tecnico) {
        // A null technician returns -1, which leaves the combo unselected.
        if (tecnico == null) {
            return -1;
        }
        // Also sets the model's selected item, before the caller applies the index it receives.
        tecnicoComboBoxModel.setSelectedItem(tecnico);
        List<Cliente> tecnicos = tecnicoComboBoxModel.getTecnicos();
        // Matches by code, so a different Cliente instance loaded with the order still finds its
        // entry. Returns -1 when the technician is not in the list.
        return IntStream.range(0, tecnicos.size())
                .filter(i -> tecnicos.get(i).getCodigo() == tecnico.getCodigo())
                .findFirst()
                .orElse(-1);
    }

    public void setComboDestinatario() {
        // Appends every client after the placeholder, so client positions start at index 1.
        clienteDAO.listarClientes().forEach((p) -> {
            cbCliente.addItem(p);
        });
        // The SwingX decorator makes the combo editable with autocompletion over its entries.
        AutoCompleteDecorator.decorate(cbCliente);
    }

    public void resetComboDestinatario() {
        // Removing everything and re-adding the placeholder restores index 0 as "(selecione)"
        // before setComboDestinatario adds the clients.
        cbCliente.removeAllItems();
        cbCliente.addItem("(selecione)");
    }

    public void setClienteAoCombo(Cliente c) {
        // Sets the current client before searching, so the field holds the given client even if no
        // combo entry matches its name.
        this.cliente = c;
        for (int i = 0; i < cbCliente.getItemCount(); i++) {
            if (cbCliente.getItemAt(i) instanceof Cliente) {
                // Matches by name, like setDestinatarioAoCombo. Each match's setSelectedIndex
                // fires the combo listener, which sets cliente to that entry.
                if (((Cliente) cbCliente.getItemAt(i)).getNome().equals(this.cliente.getNome())) {
                    cbCliente.setSelectedIndex(i);
                }
            }
        }
    }
    
    private void carregaTabela() {
        if (habilitaEdicao) {
            // Items are loaded by order code. The boolean splits them: true into the services
            // model, false into the products model.
            tableModelServico.addList(itemDAO.listarPorOrdemServico(String.valueOf(ordemServico.getCodigo()), true));
            tableModelProduto.addList(itemDAO.listarPorOrdemServico(String.valueOf(ordemServico.getCodigo()), false));
            // Totals are computed right after loading, so the fields show the stored items before
            // any change.
            calculaTotalizadores();
            setDestinatarioAoCombo(cliente);
            // On edit, the stored payment type is dereferenced without a null check, so the loaded
            // order needs one.
            setFormaPagamentoAoCombo(ordemServico.getCodigo_tipo_pagamento().getCodigo());
            defeito.setText(ordemServico.getDefeito_problema());
            // A stored order may have no equipment row. In that case the equipment fields stay
            // blank, and saving creates a row from them.
            EquipamentoOrdemServico equipamentoOrdemServico = equipamentoOrdemServicoDAO.getPorOrdemServico(String.valueOf(ordemServico.getCodigo()));
            if (equipamentoOrdemServico != null) {
                descricao.setText(equipamentoOrdemServico.getDescricao());
                etiqueta.setText(equipamentoOrdemServico.getEtiqueta());
                marca.setText(equipamentoOrdemServico.getMarca());
                modelo.setText(equipamentoOrdemServico.getModelo());
                numero_serie.setText(equipamentoOrdemServico.getNumero_serie());
                cor.setText(equipamentoOrdemServico.getCor());
                local.setText(equipamentoOrdemServico.getLocal());
            }
            
            
        }
        
        // Runs for new and edited orders alike. If the order passed in has no technician, the
        // combo stays unselected.
        cbTecnico.setSelectedIndex(getIndexByTecnico(ordemServico.getCodigo_tecnico()));        
        
        // The real models replace the placeholders. setPreferredColumn then reads columns 0 to 5,
        // so each model must expose at least six columns.
        tabelaServico.setModel(tableModelServico);
        tabelaProdutos.setModel(tableModelProduto);
        setPreferredColumn(tabelaServico);
        setPreferredColumn(tabelaProdutos);
        
    }

    private void setPreferredColumn(final JTable jTable) {
        // The first column gets 300 pixels and the next five get 150 each. These widths take
        // effect because auto-resize is off.
        jTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        jTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        jTable.getColumnModel().getColumn(2).setPreferredWidth(150);
        jTable.getColumnModel().getColumn(3).setPreferredWidth(150);
        jTable.getColumnModel().getColumn(4).setPreferredWidth(150);
        jTable.getColumnModel().getColumn(5).setPreferredWidth(150);
        jTable.setColumnSelectionAllowed(true);
        jTable.setRowSelectionAllowed(false);
        jTable.setCellSelectionEnabled(false);
    }

    private void setF5(OrdemServicoGUI nGUI) {
        JRootPane meurootpane = nGUI.getRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes F5 work whichever component inside this frame has focus.
        // The other key bindings use the same scope.
        meurootpane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        meurootpane.getRootPane().getActionMap().put("F5", new AbstractAction("F5") {
            @Override
            public void actionPerformed(ActionEvent e) {
                setObservacaoNota();
            }
        });
    }
    
    private void setF4(final OrdemServicoGUI nGUI) {
        JRootPane meurootpane = nGUI.getRootPane();
        meurootpane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        meurootpane.getRootPane().getActionMap().put("F4", new AbstractAction("F4") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The tab index decides the services-or-products flag passed to the item dialog,
                // as in adicionarActionPerformed.
                final int selectedIndex = dadosServicoProduto.getSelectedIndex();                
                // Both F4 and the Adicionar button use the service list size, even on the products tab.
                new ItemServicoProdutoGUI(nGUI, tableModelServico.getList().size() + 1, true, selectedIndex == 0).setVisible(true);
            }
        });
    }

    private void setF2(final OrdemServicoGUI nGUI) {
        JRootPane meurootpane = nGUI.getRootPane();
        meurootpane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "F2");
        meurootpane.getRootPane().getActionMap().put("F2", new AbstractAction("F2") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // F2 runs the same validation and save as the Salvar button.
                salvar();
            }
        });
    }
    
    private void setF1(final OrdemServicoGUI nGUI) {
        JRootPane meurootpane = nGUI.getRootPane();
        meurootpane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "F1");
        meurootpane.getRootPane().getActionMap().put("F1", new AbstractAction("F1") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // F1 edits the description of the selected service row through setObservacaoItem.
                setObservacaoItem();
            }
        });
    }
    
    private void eventClose() {
        // The default close operation is DO_NOTHING_ON_CLOSE, so the title-bar close goes through
        // verificar. Answering no keeps a new order's window open.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                verificar();
            }
        });
    }

    /**
     * Closing the window asks whether to delete the order. Only "yes", on an order whose type code
     * is 0, deletes the order and closes the window. Any other answer leaves a new order open, while
     * a stored order closes without being deleted.
     */
    private void verificar() {
        final int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente EXCLUIR essa Ordem e Serviço?", "Atenção", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // Deletes only when the answer is yes and the order's type code is 0. Both new orders (set
        // in setResources) and stored orders saved without a type (set in registrar) carry code 0.
        if (resposta == JOptionPane.YES_OPTION && ordemServico.getCodigo_tipo_ordem_servico().getCodigo() == 0) {            
            // excluir returns false on failure, and the window then stays open with an error. On
            // success the listing view is refreshed and the window closes.
            if (ordemServicoDAO.excluir(String.valueOf(ordemServico.getCodigo()))) {                
                if (ordemServicoView != null) {
                    ordemServicoView.carregarDados();
                }                
                dispose();
            } else {
                BibliotecaComponents.error(this, "Erro ao excluir documento!\n\nSó é permitido excluir documentos com STATUS igual ORÇAMENTO.");
            }
        } else if (habilitaEdicao) {
            // On edit, answering yes to a non-zero type only shows the error. Either answer then
            // closes the window without deleting.
            if (resposta == JOptionPane.YES_OPTION) {
                BibliotecaComponents.error(this, "Erro ao excluir documento!\n\nSó é permitido excluir documentos com STATUS igual ORÇAMENTO.");
            }
            dispose();
        }
    }

    private void setEsc(OrdemServicoGUI nGUI) {
        JRootPane meurootpane = nGUI.getRootPane();
        // Esc is bound the same way as the function keys and runs verificar, like the Fechar
        // button and the window-close event.
        meurootpane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
        meurootpane.getRootPane().getActionMap().put("ESCAPE", new AbstractAction("ESCAPE") {
            @Override
            public void actionPerformed(ActionEvent e) {
                verificar();
            }
        });
    }
    
    public JButton getLocalizar() {
        // Returns the Adicionar button.
        return adicionar;
    }

    public OrdemServicoView getOrdemServicoView() {
        return ordemServicoView;
    }

    public ProdutoDAO getProdutoDAO() {
        return produtoDAO;
    }

    public ItemServicoProdutoDAO getItemDAO() {
        return itemDAO;
    }

    public CodigoBarrasDAO getCodigoBarrasDAO() {
        return codigoBarrasDAO;
    }

    public OrdemServico getOrdemServico() {
        return ordemServico;
    }

    public JTable getTable() {
        // Returns the services table only. The products table is not exposed.
        return tabelaServico;
    }

    public ItemServicoProdutoTableModel getTableModelServico() {
        return tableModelServico;
    }

    public ItemServicoProdutoTableModel getTableModelProdutos() {
        return tableModelProduto;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public List<ItemServicoProduto> getListaItens() {
        // Returns the services model's list itself, not a copy of it, so changes made through it
        // show in the services table and totals.
        return tableModelServico.getList();
    }

    public Cliente getCliente() {
        return cliente;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Fields">
    // Variables declaration - do not modify
    private javax.swing.JButton adicionar;
    private javax.swing.JButton buscarDestinatario;
    private javax.swing.JComboBox<Object> cbCliente;
    private javax.swing.JComboBox<Object> cbFormaPagamento;
    private javax.swing.JComboBox<Object> cbTecnico;    
    private javax.swing.JTextField cor;
    private javax.swing.JTabbedPane dadosServicoProduto;
    private javax.swing.JTabbedPane dadosadicionais;
    private javax.swing.JPanel dadosdefeito;
    private javax.swing.JPanel dadosequipamento;
    private com.toedter.calendar.JDateChooser dataEmissao;
    private com.toedter.calendar.JDateChooser dataPrazo;
    private com.toedter.calendar.JDateChooser dataSaida;
    private javax.swing.JTextArea defeito;
    private javax.swing.JFormattedTextField desconto;
    private javax.swing.JTextField descricao;
    private javax.swing.JPanel emissao;
    private javax.swing.JPanel equipamento;
    private javax.swing.JTextField etiqueta;
    private javax.swing.JButton excluir;
    private javax.swing.JButton fechar;
    private javax.swing.ButtonGroup grupoES;
    private javax.swing.ButtonGroup grupoTV;
    private javax.swing.JSpinner horaEmissao;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel37;
    private javax.swing.JLabel jLabel38;
    private javax.swing.JLabel jLabel39;
    private javax.swing.JLabel jLabel40;
    private javax.swing.JLabel jLabel41;
    private javax.swing.JLabel jLabel42;
    private javax.swing.JLabel jLabel43;
    private javax.swing.JLabel jLabel44;
    private javax.swing.JLabel jLabel45;
    private javax.swing.JLabel jLabel46;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;    
    private javax.swing.JPanel jpDestinatario;
    private javax.swing.JPanel jpProdutos;
    private javax.swing.JPanel jpServico;
    private javax.swing.JPanel jpchaveacesso;
    private javax.swing.JTextField local;
    private javax.swing.JTextField marca;
    private javax.swing.JTextField modelo;
    private javax.swing.JFormattedTextField numeracao;
    private javax.swing.JTextField numero_serie;
    private javax.swing.JButton obsNota;
    private javax.swing.JFormattedTextField qtdProdutos;
    private javax.swing.JFormattedTextField qtdServicos;
    private javax.swing.JFormattedTextField qtdTotal;
    private javax.swing.JButton rastrear;
    private javax.swing.JButton salvar;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JScrollPane scroll1;
    private javax.swing.JTable tabelaProdutos;
    private javax.swing.JTable tabelaServico;
    private javax.swing.JFormattedTextField totalBruto;
    private javax.swing.JFormattedTextField totalBrutoProdutos;
    private javax.swing.JFormattedTextField totalBrutoServicos;
    private javax.swing.JFormattedTextField totalLiquido;
    private javax.swing.JFormattedTextField totalLiquidoProdutos;
    private javax.swing.JFormattedTextField totalLiquidoServicos;
    private javax.swing.JPanel totalizadores;
    // End of variables declaration                   
    // </editor-fold>    

}
